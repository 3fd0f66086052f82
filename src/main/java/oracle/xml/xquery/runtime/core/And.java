package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The logical and of the effective boolean values of two operands; the second is not read when the first is false.
 */
public class And extends FunctionIterator {

    public And(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    @Override
    protected void init() throws XQueryException {
        assertArity(2, 2);
    }

    @Override
    protected Token execute() throws XQueryException {
        // Java's && skips the second call when the first operand is false, so the second iterator
        // is never read and any error it would raise does not surface.
        return m_tokenFactory.createBoolean(BooleanValue.effectiveBooleanValue(m_subIters[0], m_sourceLoc) && BooleanValue.effectiveBooleanValue(m_subIters[1], m_sourceLoc));
    }
}
