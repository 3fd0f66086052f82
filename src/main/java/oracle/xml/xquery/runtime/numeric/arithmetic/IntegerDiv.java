/*
 * Divides two integer tokens and returns a decimal token, rounding the quotient to 18 fractional
 * digits. A zero divisor raises the dynamic division-by-zero error at the given source location.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import java.math.BigDecimal;
import java.math.BigInteger;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class IntegerDiv extends ArithmeticIterator {
    public IntegerDiv(Context context, Context staticContext, TokenIterator[] iterators) {
        super(context, staticContext, iterators);
    }

    public final Token operate(Token left, Token right) throws XQueryException {
        return operate((IntegerToken)left, (IntegerToken)right, this.m_tokenFactory, this.m_sourceLoc);
    }

    public static Token operate(IntegerToken left, IntegerToken right, TokenFactory factory, XQuerySourceLocation location) throws XQueryException {
        BigInteger divisor = right.getIntegerValue();
        // Checked first so that BigDecimal.divide never sees a zero divisor.
        if (divisor.equals(BigInteger.ZERO)) {
            throw XQueryDynamicException.DIV_BY_ZERO.create(location, new Object[0]);
        } else {
            // Scale 18 with rounding mode 4 (BigDecimal.ROUND_HALF_UP): 2 div 3 gives
            // 0.666666666666666667, and even exact results such as 4 div 2 carry scale 18.
            BigDecimal quotient = (new BigDecimal(left.getIntegerValue())).divide(new BigDecimal(divisor), 18, 4);
            return factory.createDecimal(quotient);
        }
    }
}
