package oracle.xml.xquery.runtime.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A binary arithmetic operator. Each argument is a single atomic value or empty; an empty argument
 * makes the result empty.
 */
public abstract class ArithmeticIterator extends FunctionIterator {

    public ArithmeticIterator(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    /**
     * Applies the operator to two atomic values.
     */
    public abstract Token operate(Token left, Token right) throws XQueryException;

    /**
     * Only the first item of each argument is read. The left argument is materialized before the
     * right is pulled, and when the left is empty the right is never read.
     */
    @Override
    protected Token execute() throws XQueryException {
        Token left = m_subIters[0].next();
        if (left == null) {
            return null;
        }
        left = left.materialize();
        Token right = m_subIters[1].next();
        if (right == null) {
            return null;
        }
        return operate(left, right.materialize());
    }
}
