/*
 * Adds two integer tokens, using fast long arithmetic when both fit in a long and BigInteger
 * arithmetic otherwise. The static operate can be called directly with a factory, without an
 * iterator instance.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class IntegerAdd extends ArithmeticIterator {
    public IntegerAdd(Context context, Context staticContext, TokenIterator[] iterators) {
        super(context, staticContext, iterators);
    }

    /**
     * Casts both operands to IntegerToken and delegates to the static form with this iterator's
     * factory.
     */
    public final Token operate(Token left, Token right) throws XQueryException {
        return operate((IntegerToken)left, (IntegerToken)right, this.m_tokenFactory);
    }

    public static Token operate(IntegerToken left, IntegerToken right, TokenFactory factory) {
        if (left.isLong() && right.isLong()) {
            // Overflow happened exactly when the sum's sign differs from both operands' signs;
            // then both XORs are negative and so is their AND, e.g. Long.MAX_VALUE + 1 wraps to
            // Long.MIN_VALUE and the BigInteger path is taken instead.
            long sum = left.longValue() + right.longValue();
            // on long overflow fall back to BigInteger arithmetic
            return ((left.longValue() ^ sum) & (right.longValue() ^ sum)) < 0L ? factory.createInteger(left.getIntegerValue().add(right.getIntegerValue())) : factory.createInteger(sum);
        } else {
            // At least one operand exceeds the long range, so the exact BigInteger sum is used.
            return factory.createInteger(left.getIntegerValue().add(right.getIntegerValue()));
        }
    }
}
