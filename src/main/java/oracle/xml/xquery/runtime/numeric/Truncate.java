/*
 * Truncates each numeric type by turning it into an exact BigDecimal and setting its scale to the
 * precision with RoundingMode.DOWN, which drops digits toward zero: -2.79 at precision 1 gives
 * -2.7. Each override returns the token type it received.
 */
package oracle.xml.xquery.runtime.numeric;

import java.math.BigDecimal;
import java.math.RoundingMode;

import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Truncates a number toward zero to the given number of decimal places (0 by default). NaN and the infinities are returned unchanged.
 */
public class Truncate extends Round {

	public Truncate(Context c, Context staticCtx, TokenIterator[] childIters) {
		super(c, staticCtx, childIters);
	}

	private static BigDecimal scale(BigDecimal d, int precision) {
		return d.setScale(precision, RoundingMode.DOWN);
	}

	protected Token execDouble(DoubleToken t, int precision) {
		double d = t.getDoubleValue();
		// NaN and the infinities cannot become a BigDecimal, so they return before the conversion.
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return t;
		}
		return m_tokenFactory.createDouble(scale(new BigDecimal(d), precision).doubleValue());
	}

	protected Token execFloat(FloatToken t, int precision) {
		float f = t.getFloatValue();
		if (Float.isNaN(f) || Float.isInfinite(f)) {
			return t;
		}
		return m_tokenFactory.createFloat(scale(new BigDecimal(f), precision).floatValue());
	}

	protected Token execDecimal(DecimalToken t, int precision) {
		BigDecimal d = scale(t.getDecimalValue(), precision);
		// A negative precision leaves a negative scale, reset to 0 so the value keeps its plain
		// digits.
		return m_tokenFactory.createDecimal((d.scale() < 0) ? d.setScale(0) : d);
	}

	protected Token execInteger(IntegerToken t, int precision) {
		// With precision 0 or more an integer has nothing to cut; below that, 1299 at precision -2
		// gives 1200 and -1299 gives -1200.
		if (precision >= 0) {
			return t;
		}
		return m_tokenFactory.createInteger(scale(new BigDecimal(t.getIntegerValue()), precision).toBigInteger());
	}
}
