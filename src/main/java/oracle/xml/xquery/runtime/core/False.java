/*
 * Implements fn:false: init rejects any argument count other than zero, and each execution returns
 * a boolean token with the value false from the token factory.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:false.
 */
public class False extends FunctionIterator {

    public False(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    @Override
    protected void init() throws XQueryException {
        // Both bounds are zero, so a call with any argument fails at initialization.
        assertArity(0, 0);
    }

    @Override
    protected Token execute() throws XQueryException {
        return m_tokenFactory.createBoolean(false);
    }
}
