/*
 * Wires the MOD kind into the shared arithmetic and is reached from the inherited execute, with
 * both operands already materialized.
 */
package oracle.xml.xquery.runtime.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The MOD operator on values of any numeric, duration, date or time type.
 */
public class GenericMod extends ArithmeticIterator {

    public GenericMod(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    public Token operate(Token left, Token right) throws XQueryException {
        // Decimal remainders take the dividend's sign, and a double mod by zero yields NaN without
        // error; durations have no mod and raise a type error.
        return Arithmetic.operate(BaseOperator.OperationKind.MOD, left, right, m_tokenFactory, m_sourceLoc);
    }
}
