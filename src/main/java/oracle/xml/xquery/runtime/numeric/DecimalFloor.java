/*
 * Floor for decimal input. exec sends INTEGER tokens to execInteger and casts any other token to
 * DecimalToken for execDecimal.
 */
package oracle.xml.xquery.runtime.numeric;

import java.math.BigDecimal;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class DecimalFloor extends Floor {

    public DecimalFloor(Context staticCtx, Context dynCtx,
                        TokenIterator[] args) {
        super(staticCtx, dynCtx, args);
    }

    protected Token exec(Token op) throws XQueryException {
        return (op.getKind() == Token.Kind.INTEGER) ?
            execInteger((IntegerToken) op) :
                execDecimal((DecimalToken) op);
    }

    /**
     * ROUND_FLOOR at scale 0 moves toward negative infinity, so 2.7 gives 2 and -2.1 gives -3.
     */
    public static BigDecimal floor(BigDecimal arg) {
        return arg.setScale(0, BigDecimal.ROUND_FLOOR);
    }
}
