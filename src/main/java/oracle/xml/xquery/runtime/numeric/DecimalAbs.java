/*
 * Absolute value for decimal input. exec sends INTEGER tokens down the integer path and casts
 * every other token to DecimalToken for the decimal path. The static abs helper, which
 * Abs.execDecimal also calls, returns BigDecimal.abs of its argument.
 */
package oracle.xml.xquery.runtime.numeric;

import java.math.BigDecimal;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class DecimalAbs extends Abs {

    public DecimalAbs(Context staticCtx, Context dynCtx, TokenIterator[] args) {
        super (staticCtx, dynCtx, args);
    }

    /**
     * Any kind other than INTEGER is cast to DecimalToken.
     */
    protected Token exec(Token op) throws XQueryException {
        return (op.getKind() == Token.Kind.INTEGER) ?
          execInteger((IntegerToken) op) :
          execDecimal((DecimalToken) op);
    }

    public static BigDecimal abs(BigDecimal value) {
        return value.abs();
    }
}
