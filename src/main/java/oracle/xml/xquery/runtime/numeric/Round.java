/*
 * Rounds a numeric value to a given number of decimal places; the precision comes from an optional
 * second argument and defaults to zero. Each type hook of the base class fetches the precision and
 * then calls an overridable two-argument variant, so a subclass replaces only the rounding step.
 * The precision is read only after the value has been dispatched, so the second iterator is
 * consumed only when the first argument is non-empty.
 */
package oracle.xml.xquery.runtime.numeric;

import java.math.BigDecimal;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * round(2) computes the rounded value to the closest number with the specified number of decimals + half towards +Infinity
 *
 *
 */
public class Round extends GenericNumericFunction {

	/** The default for the precision argument of round */
	public static final int DEFAULT_PRECISION = 0;

	/**
	 * Initialize the iterator
	 *
	 * @param c	  context
	 * @param staticCtx static context
	 * @param childIters  children
	 */
	public Round(Context c, Context staticCtx, TokenIterator[] childIters) {
		super(c, staticCtx, childIters);
	}

	protected void init() throws XQueryException {
		super.init();
		if (XQRL.DEBUG_RUNTIME)
			assertArity(1, 2);
	}

	protected final Token execDouble(DoubleToken t) throws XQueryException {
		int precision = fetchPrecision();
		return execDouble(t, precision);
	}
	
	protected Token execDouble(DoubleToken t, int precision) {
		return m_tokenFactory.createDouble(DoubleRound.round(t.getDoubleValue (), precision));		
	}

	protected final Token execFloat(FloatToken t) throws XQueryException {
		int precision = fetchPrecision();
		return execFloat(t, precision);
	}
	
	protected Token execFloat(FloatToken t, int precision) {
		return m_tokenFactory.createFloat(FloatRound.round(t.getFloatValue (), precision));
	}

	protected final Token execDecimal(DecimalToken t) throws XQueryException {
		int precision = fetchPrecision();
		return execDecimal(t, precision);
	}
	
	protected Token execDecimal(DecimalToken t, int precision) {
		return m_tokenFactory.createDecimal(DecimalRound.round(t.getDecimalValue (), precision));
	}

	protected final Token execInteger(IntegerToken t) throws XQueryException {
		int precision = fetchPrecision();
		return execInteger(t, precision);
	}
	
	protected Token execInteger(IntegerToken t, int precision) {
		// A precision of zero or more cannot change an integer, so the same token is returned. A
		// negative precision rounds left of the point through BigDecimal; for example, 1250 with
		// precision -2 is rounded at the hundreds place.
		return precision >= 0 ? t : m_tokenFactory.createInteger(
				DecimalRound.round(
						new BigDecimal(t.getIntegerValue()), precision).toBigInteger());
	}
	
	protected int fetchPrecision() throws XQueryException {
		if (m_subIters.length == 1) {
			return DEFAULT_PRECISION;
		} else {
			IntegerToken t = (IntegerToken)m_subIters[1].next();
			// An empty precision, which ora-fn:sqlround allows, takes the default.
			if (t == null) {
				return DEFAULT_PRECISION;
			}
			long i = t.longValueExact();
			// This range check comes before the int cast below; 3000000000, for example, is above
			// Integer.MAX_VALUE and is reported as an overflow rather than wrapping to a negative
			// precision.
			if (i > Integer.MAX_VALUE || i < Integer.MIN_VALUE) {
				reportUserError(XQueryDynamicException.NUM_OVER_OR_UNDERFLOW, i);
			}

			return (int)i;
		}
	}
}
