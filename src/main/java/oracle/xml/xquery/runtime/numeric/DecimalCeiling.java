/*
 * Ceiling for decimal input. exec sends INTEGER tokens to execInteger, which returns them
 * unchanged, and casts any other token to DecimalToken for execDecimal.
 */
package oracle.xml.xquery.runtime.numeric;

import java.math.BigDecimal;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class DecimalCeiling extends Ceiling {

    public DecimalCeiling(Context staticCtx,
                          Context dynCtx,
                          TokenIterator[] args) {
        super(staticCtx, dynCtx, args);
    }

    protected Token exec(Token op) throws XQueryException {
        return (op.getKind() == Token.Kind.INTEGER) ?
          execInteger((IntegerToken) op) :
              execDecimal((DecimalToken) op);
    }

    /**
     * Rounds toward positive infinity at scale 0, so 2.1 gives 3, -2.1 gives -2, and the result
     * has no fractional digits.
     */
    public static BigDecimal ceiling(BigDecimal value) {
        return value.setScale(0, BigDecimal.ROUND_CEILING);
    }
}
