/*
 * Round-half-to-even for decimal input. exec sends INTEGER tokens to execInteger and casts the
 * rest to DecimalToken for execDecimal. The static round helper delegates to
 * DecimalRound.roundImpl with HALF_EVEN.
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

public final class DecimalRoundHalfToEven extends RoundHalfToEven {

    public DecimalRoundHalfToEven(Context staticCxt,
                                  Context dynCxt,
                                  TokenIterator[] childIters) {
        super (staticCxt, dynCxt, childIters);
    }

    public Token exec(Token op) throws XQueryException {
        return (op.getKind() == Token.Kind.INTEGER) ?
            execInteger((IntegerToken) op) :
                execDecimal((DecimalToken) op);
    }

    /**
     * Ties go to the even neighbour. At scale 0, 2.5 gives 2 and 3.5 gives 4; at scale 1, 0.25
     * shifts to 2.5, rounds to 2 and returns 0.2.
     */
    public static BigDecimal round(BigDecimal arg, int scale) {
            return DecimalRound.roundImpl(arg, scale, 
                                      RoundingMode.HALF_EVEN);
    }
}
