/*
 * Decides xs:integer equality without the generic comparator: compare casts both operands to
 * IntegerToken and delegates to the public static equals, which other code can also call directly.
 */
package oracle.xml.xquery.runtime.numeric.compare;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.compare.ComparisonIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Tests whether the first xs:integer value is equal to the second.
 */
public class IntegerEqual extends ComparisonIterator {

    public IntegerEqual(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    @Override
    public final boolean compare(Token left, Token right, XQueryCollator collator)
            throws XQueryException {
        // The casts throw ClassCastException if either operand is not an IntegerToken, so callers
        // must supply integer tokens.
        return equals((IntegerToken) left, (IntegerToken) right);
    }

    /**
     * Equality of two integers, on longs when both fit.
     */
    public static boolean equals(IntegerToken left, IntegerToken right) {
        // This is a fast path for when both values report isLong, so that 7 against 7 compares as
        // primitive longs. If either value fails that check, the values from getIntegerValue are
        // compared with equals instead.
        if (left.isLong() && right.isLong()) {
            return left.longValue() == right.longValue();
        }
        return left.getIntegerValue().equals(right.getIntegerValue());
    }
}
