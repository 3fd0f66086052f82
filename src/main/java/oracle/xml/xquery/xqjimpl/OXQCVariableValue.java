package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A value bound to an external variable. The binding reads it either whole, when several
 * references share it, or as a stream. Both check the value against the expected type when one
 * is given.
 */
public interface OXQCVariableValue {

    /**
     * The whole value in a buffer.
     */
    TokenBuffer materialize(XQueryType expectedType, Context staticContext, Context globalContext)
        throws XQueryException;

    /**
     * The value as a stream; thin asks for nodes without full node identities.
     */
    TokenIterator stream(XQueryType expectedType, boolean thin, Context staticContext,
            Context globalContext) throws XQueryException;
}
