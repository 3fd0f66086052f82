/*
 * Raises a user error and never returns an item. fetchNext reads up to three arguments in order:
 * an error QName, a description string and a sequence of error objects. It then always throws an
 * XQueryUserException built from them, and any argument that is not given stays null.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryUserException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 *  Raises a user error built from the optional error QName,
 *  description and error objects given as arguments.
 */

public class Error extends FirstOrderIterator
{
    public Error(Context context,
                 Context staticContext,
                 TokenIterator[] subs)
    {
        super(context, staticContext, subs);
    }

    @Override
    public Token fetchNext() throws XQueryException
    {
        QNameToken qnameErr = null;
        String message = null;
        TokenBuffer.Iterator objectIter = null;

        // Each argument is read only if the one before it exists. With two arguments, the QName
        // and the message are set and objectIter stays null.
        if (m_subIters.length > 0) {
            // Only the first item of the first and second arguments is read.
            qnameErr = (QNameToken)m_subIters[0].next();
            if (m_subIters.length > 1) {
                StringToken descToken =
                    (StringToken)m_subIters[1].next();
                message = descToken.getStringValue();
                if (m_subIters.length > 2) {
                    TokenBuffer tb = new TokenBuffer();
                    // The whole third argument is buffered so its items can be handed to the
                    // exception.
                    tb.addAll(m_subIters[2]);
                    objectIter = tb.iterator();
                    if (m_subIters.length > 3) {
                        // More than three arguments is rejected, but only after the first three
                        // have been read.
                        throw new IllegalArgumentException();
                    }
                }
            }
        }

        // Passes the static context and source location along with the parts that were read.
        throw XQueryUserException.create(qnameErr,
                                         message,
                                         objectIter,
                                         m_staticContext,
                                         m_sourceLoc);
    }
}
