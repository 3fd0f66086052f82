/*
 * Implements fn:not by negating the effective boolean value that BooleanValue computes for the
 * single argument, so its empty, node, singleton and type-error rules apply here unchanged.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:not: the negated effective boolean value of a sequence.
 */
public class Not extends FunctionIterator {

    public Not(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    @Override
    protected void init() throws XQueryException {
        assertArity(1, 1);
    }

    @Override
    protected Token execute() throws XQueryException {
        // An error from the argument, such as a two-item atomic sequence, propagates as is and is
        // not negated.
        return m_tokenFactory.createBoolean(!BooleanValue.effectiveBooleanValue(m_subIters[0], m_sourceLoc));
    }
}
