/*
 * Subtracts the right integer token from the left one using BigInteger arithmetic, so results past
 * the long range stay exact, and returns an integer token.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class IntegerSub extends ArithmeticIterator {
    public IntegerSub(Context context, Context staticContext, TokenIterator[] iterators) {
        super(context, staticContext, iterators);
    }

    public final Token operate(Token left, Token right) throws XQueryException {
        return operate((IntegerToken)left, (IntegerToken)right, this.m_tokenFactory);
    }

    public static Token operate(IntegerToken left, IntegerToken right, TokenFactory factory) {
        // Order is left minus right; e.g. Long.MIN_VALUE - 1 yields the exact value one below the
        // long range.
        return factory.createInteger(left.getIntegerValue().subtract(right.getIntegerValue()));
    }
}
