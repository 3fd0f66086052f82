/*
 * Computes the integer remainder of two integer tokens, using long arithmetic when both operands
 * fit in a long and BigInteger otherwise. Either path raises the dynamic division-by-zero error at
 * the given source location when the divisor is zero.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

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

public class IntegerMod extends ArithmeticIterator {
    public IntegerMod(Context context, Context staticContext, TokenIterator[] iterators) {
        super(context, staticContext, iterators);
    }

    public final Token operate(Token left, Token right) throws XQueryException {
        return operate((IntegerToken)left, (IntegerToken)right, this.m_tokenFactory, this.m_sourceLoc);
    }

    public static Token operate(IntegerToken left, IntegerToken right, TokenFactory factory, XQuerySourceLocation location) throws XQueryException {
        if (left.isLong() && right.isLong()) {
            // isLong was checked above, so longValueExact is expected to succeed here.
            long longDivisor = right.longValueExact();
            if (longDivisor == 0L) {
                throw XQueryDynamicException.DIV_BY_ZERO.create(location, new Object[0]);
            } else {
                long longDividend = left.longValueExact();
                // Java's % takes the sign of the dividend: -7 mod 2 is -1 and 7 mod -2 is 1;
                // Long.MIN_VALUE % -1 yields 0 without overflow.
                return factory.createInteger(longDividend % longDivisor);
            }
        } else {
            BigInteger divisor = right.getIntegerValue();
            if (divisor.equals(BigInteger.ZERO)) {
                throw XQueryDynamicException.DIV_BY_ZERO.create(location, new Object[0]);
            } else {
                BigInteger dividend = left.getIntegerValue();
                // BigInteger.remainder follows the same sign rule as the long path, so both paths
                // agree on results.
                return factory.createInteger(dividend.remainder(divisor));
            }
        }
    }
}
