package oracle.xml.xquery.runtime.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A unary arithmetic operator over a single atomic value; an empty argument gives an empty result.
 */
public abstract class UnaryArithmeticIterator extends FunctionIterator {

    public UnaryArithmeticIterator(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    /**
     * Applies the operator to an atomic value.
     */
    public abstract Token operate(Token operand) throws XQueryException;

    @Override
    protected Token execute() throws XQueryException {
        // Only the first item of the argument is read. An empty argument yields null, the empty
        // result, and operate is never called.
        Token operand = m_subIters[0].next();
        if (operand == null) {
            return null;
        }
        // operate always receives a materialized token.
        return operate(operand.materialize());
    }
}
