/*
 * Negates a single integer token, taking the long path when possible and falling back to
 * BigInteger for values outside the long range or equal to Long.MIN_VALUE.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.UnaryArithmeticIterator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class IntegerUnaryMinus extends UnaryArithmeticIterator {
    public IntegerUnaryMinus(Context context, Context staticContext, TokenIterator[] iterators) {
        super(context, staticContext, iterators);
    }

    public final Token operate(Token operand) throws XQueryException {
        // The operand must be an IntegerToken, or the cast throws ClassCastException.
        IntegerToken integerToken = (IntegerToken)operand;
        // Long.MIN_VALUE cannot be negated as a long
        return integerToken.isLong() && integerToken.longValue() != Long.MIN_VALUE ? this.m_tokenFactory.createInteger(-integerToken.longValue()) : this.m_tokenFactory.createInteger(integerToken.getIntegerValue().negate());
    }
}
