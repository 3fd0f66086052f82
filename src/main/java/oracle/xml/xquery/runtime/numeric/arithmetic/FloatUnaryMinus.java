/*
 * Negates a single float operand and returns it as a new float token built by the token factory.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.UnaryArithmeticIterator;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class FloatUnaryMinus extends UnaryArithmeticIterator {
    public FloatUnaryMinus(Context context, Context staticContext, TokenIterator[] iterators) {
        super(context, staticContext, iterators);
    }

    public final Token operate(Token operand) throws XQueryException {
        // Plain float negation flips the sign bit, so 0 becomes -0, infinity swaps sign and NaN
        // stays NaN.
        return this.m_tokenFactory.createFloat(-((FloatToken)operand).getFloatValue());
    }
}
