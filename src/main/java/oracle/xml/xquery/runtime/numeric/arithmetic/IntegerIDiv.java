/*
 * Performs integer division of two integer tokens with BigInteger, yielding an integer token. A
 * zero divisor raises the dynamic division-by-zero error tied to the given source location.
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

public class IntegerIDiv extends ArithmeticIterator {
    public IntegerIDiv(Context context, Context staticContext, TokenIterator[] iterators) {
        super(context, staticContext, iterators);
    }

    public final Token operate(Token left, Token right) throws XQueryException {
        return operate((IntegerToken)left, (IntegerToken)right, this.m_tokenFactory, this.m_sourceLoc);
    }

    public static Token operate(IntegerToken left, IntegerToken right, TokenFactory factory, XQuerySourceLocation location) throws XQueryException {
        BigInteger divisor = right.getIntegerValue();
        // The zero test comes before reading the dividend, so no BigInteger division by zero is
        // attempted.
        if (divisor.equals(BigInteger.ZERO)) {
            throw XQueryDynamicException.DIV_BY_ZERO.create(location, new Object[0]);
        } else {
            BigInteger dividend = left.getIntegerValue();
            // BigInteger.divide truncates toward zero, e.g. -7 idiv 2 gives -3, not -4.
            return factory.createInteger(dividend.divide(divisor));
        }
    }
}
