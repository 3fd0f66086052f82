/*
 * Computes the absolute value of a number as a GenericNumericFunction. Each numeric kind has its
 * own execX hook, which unwraps the token's value and passes it to the static abs helper of the
 * matching typed subclass (DoubleAbs, FloatAbs, DecimalAbs, IntegerAbs). The hook then wraps the
 * result through m_tokenFactory in a new token of the same kind.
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

public class Abs extends GenericNumericFunction {

    public Abs(Context staticCtx, Context dynCtx, TokenIterator[] childIters) {
        super(staticCtx, dynCtx, childIters);
    }

    protected void init() throws XQueryException {
        super.init();

        if (XQRL.DEBUG_RUNTIME) {
            // The single-argument arity is checked only when XQRL.DEBUG_RUNTIME is set, and in
            // other builds init does not verify the argument count.
            assertArity(1, 1);
        }
    }

    protected Token execDouble(DoubleToken opr) {
        return m_tokenFactory.createDouble(DoubleAbs.abs(opr.getDoubleValue()));
    }

    protected Token execFloat(FloatToken opr) {
        return m_tokenFactory.createFloat(FloatAbs.abs(opr.getFloatValue()));
    }

    protected Token execDecimal(DecimalToken opr) {
        return m_tokenFactory.createDecimal(DecimalAbs.abs(opr.getDecimalValue()));
    }

    protected Token execInteger(IntegerToken opr) {
        return m_tokenFactory.createInteger(IntegerAbs.abs(opr.getIntegerValue()));
    }
}
