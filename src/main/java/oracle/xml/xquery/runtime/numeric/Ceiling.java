/*
 * Computes the ceiling of a number as a GenericNumericFunction. Each numeric kind has an execX
 * hook that unwraps the value, applies the static ceiling helper of the matching typed subclass,
 * and wraps the result in a token of that kind via m_tokenFactory. init verifies that there is
 * exactly one argument, but only under XQRL.DEBUG_RUNTIME.
 */
package oracle.xml.xquery.runtime.numeric;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class Ceiling extends GenericNumericFunction {

    public Ceiling(Context staticCtx, Context dynCtx, TokenIterator[] args) {
        super(staticCtx, dynCtx, args);
    }

    protected void init() throws XQueryException {
        super.init();

        if (XQRL.DEBUG_RUNTIME) {
            assertArity(1, 1);
        }
    }

    protected Token execDouble(DoubleToken opr) {
        return m_tokenFactory.createDouble(DoubleCeiling.ceiling(opr.getDoubleValue()));
    }

    protected Token execFloat(FloatToken opr) {
        return m_tokenFactory.createFloat(FloatCeiling.ceiling(opr.getFloatValue()));
    }

    protected Token execDecimal(DecimalToken opr) {
        return m_tokenFactory.createDecimal(DecimalCeiling.ceiling(opr.getDecimalValue()));
    }

    /**
     * An integer is already its own ceiling, so the input token is returned as it is and no new
     * token is created.
     */
    protected Token execInteger(IntegerToken opr) throws XQueryException {
        return opr;
    }
}
