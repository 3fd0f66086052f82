package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:exists: true when the argument is not the empty sequence. Only its first token is read.
 */
public class Exists extends FunctionIterator {

    public Exists(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected Token execute() throws XQueryException {
        // Reads just one token, so at most the first item of the argument is consumed.
        return m_tokenFactory.createBoolean(m_subIters[0].next() != null);
    }
}
