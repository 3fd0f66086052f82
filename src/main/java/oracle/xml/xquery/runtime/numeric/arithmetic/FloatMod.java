/*
 * Computes the float remainder of two float tokens, with the result carrying the sign of the
 * dividend, and wraps it in a new float token from the token factory. NaN and infinity cases are
 * settled before the arithmetic runs.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class FloatMod extends ArithmeticIterator {
    public FloatMod(Context context, Context staticContext, TokenIterator[] iterators) {
        super(context, staticContext, iterators);
    }

    public final Token operate(Token left, Token right) throws XQueryException {
        float dividend = ((FloatToken)left).getFloatValue();
        float divisor = ((FloatToken)right).getFloatValue();
        // A NaN operand, a zero divisor or an infinite dividend all yield NaN, so the division
        // below never sees a zero or infinite divisor.
        if (!Float.isNaN(dividend) && !Float.isNaN(divisor) && divisor != 0.0F && !Float.isInfinite(dividend)) {
            if (!Float.isInfinite(divisor) && dividend != 0.0F) {
                // the result takes the sign of the dividend
                float sign = 1.0F;
                if (dividend < 0.0F) {
                    sign = -1.0F;
                }

                dividend = Math.abs(dividend);
                divisor = Math.abs(divisor);
                // Works on magnitudes and then restores the sign, e.g. -7 mod 2: sign -1, 7 -
                // 2*floor(3.5) = 1, result -1.
                return this.m_tokenFactory.createFloat(sign * (dividend - divisor * (float)Math.floor((double)(dividend / divisor))));
            } else {
                // Reached for an infinite divisor or a zero dividend; the dividend is returned as
                // is, so 5 mod infinity is 5 and -0 keeps its sign.
                return this.m_tokenFactory.createFloat(dividend);
            }
        } else {
            return this.m_tokenFactory.createFloat(Double.NaN);
        }
    }
}
