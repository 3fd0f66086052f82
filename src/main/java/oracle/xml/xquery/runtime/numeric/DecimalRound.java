/*
 * Rounds decimal values. exec sends INTEGER tokens to execInteger and casts the rest to
 * DecimalToken for execDecimal. The static helpers round to a given number of fractional digits
 * through roundImpl, which DecimalRoundHalfToEven also calls. roundImpl shifts the decimal point
 * so the last kept digit becomes the units digit, rounds at scale 0, and shifts back.
 */
package oracle.xml.xquery.runtime.numeric;

import java.math.BigDecimal;
import java.math.RoundingMode;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class DecimalRound extends Round {

    public DecimalRound(Context staticCx,
                        Context dynCx,
                        TokenIterator[] iters) {
        super(staticCx, dynCx, iters);
    }

    public Token exec(Token arg) throws XQueryException {
        return (arg.getKind() == Token.Kind.INTEGER) ?
            execInteger((IntegerToken) arg) : execDecimal((DecimalToken) arg);
    }

    public static BigDecimal round(BigDecimal arg) {
        return round(arg, 0);
    }
    
    /**
     * Ties round toward positive infinity: HALF_UP for non-negative values and HALF_DOWN for
     * negative ones. So 2.5 gives 3 and -2.5 gives -2.
     */
    public static BigDecimal round(BigDecimal arg, int scale) {
        // Check if negative in order to calculate the rounding mode
        return roundImpl(arg, scale,
                isNegative(arg) ? RoundingMode.HALF_DOWN
                                 : RoundingMode.HALF_UP);
    }

    public static BigDecimal roundImpl(BigDecimal arg, int scale, RoundingMode roundingMode) {
        if (scale == 0) {
            return arg.setScale(0, roundingMode);
        }
        // With scale 2 and HALF_UP, 1.235 becomes 123.5, rounds to 124, and moves back to 1.24. A
        // negative scale rounds to tens and above, so 1234 with scale -1 gives 1230.
        return arg.movePointRight(scale)
                  .setScale(0, roundingMode)
                  .movePointLeft(scale);
    }
    
    private static boolean isNegative(BigDecimal arg) {
        return arg.signum() < 0;
    }
}
