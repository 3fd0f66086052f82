/*
 * Multiplies two integer tokens using BigInteger arithmetic, so the product is exact with no long
 * overflow, and returns it as an integer token.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class IntegerMul extends ArithmeticIterator {
    public IntegerMul(Context context, Context staticContext, TokenIterator[] iterators) {
        super(context, staticContext, iterators);
    }

    public final Token operate(Token left, Token right) throws XQueryException {
        return operate((IntegerToken)left, (IntegerToken)right, this.m_tokenFactory);
    }

    public static Token operate(IntegerToken left, IntegerToken right, TokenFactory factory) {
        // No long fast path here; each call converts both operands to BigInteger, e.g.
        // Long.MAX_VALUE * 2 stays exact.
        return factory.createInteger(left.getIntegerValue().multiply(right.getIntegerValue()));
    }
}
