/*
 * Variant of Round that keeps its precision handling and overrides only the four two-argument
 * rounding steps, using half-to-even helpers for double, float and decimal values. Integers keep
 * the same logic: they are returned as they are when the precision is zero or more, and otherwise
 * go through BigDecimal.
 */
package oracle.xml.xquery.runtime.numeric;

import java.math.BigDecimal;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class RoundHalfToEven extends Round {

	public RoundHalfToEven(Context c, Context staticCtx,
			TokenIterator[] childIters) {
		super(c, staticCtx, childIters);
	}
	
	@Override
	protected void init() throws XQueryException {
		super.init();
		if (XQRL.DEBUG_RUNTIME)
			assertArity(1, 2);
	}


	@Override
	protected Token execDouble(DoubleToken t, int precision) {
		return m_tokenFactory.createDouble(DoubleRoundHalfToEven.round(
				t.getDoubleValue (), precision));
	}
		
	@Override
	protected Token execFloat(FloatToken t, int precision) {
		return m_tokenFactory.createFloat(FloatRoundHalfToEven.round(
				t.getFloatValue (), precision));
	}
	
	@Override
	protected Token execDecimal(DecimalToken t, int precision) {
		return m_tokenFactory.createDecimal(DecimalRoundHalfToEven.round(
				t.getDecimalValue (), precision));
	}
	
	@SuppressWarnings("deprecation")
	@Override
	/** use BigDecimal since BigInteger has no round */
	protected Token execInteger(IntegerToken t, int precision) {
		// With precision -1, for example, the integer becomes a BigDecimal, is rounded
		// half-to-even at the tens place, and toBigInteger turns the result back into an integer
		// token.
		return precision >= 0 ? t : m_tokenFactory.createInteger(
				DecimalRoundHalfToEven.round(
						new BigDecimal(t.getIntegerValue()), precision).
						toBigInteger());
	}
}
