package oracle.xml.xquery.runtime.numeric;

import java.text.DecimalFormat;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Convert a double value to a formatted string. It uses
 * the Java DecimalFormat class to do the formatting.
 *
 */
public class FormatNumber extends FunctionIterator
{
	public FormatNumber (Context c, Context staticCtx, TokenIterator[] childIters)
	{
		super (c, staticCtx, childIters);
	}
	
	@Override
	protected final void init() throws XQueryException
	{
		super.init();
		if (XQRL.DEBUG_RUNTIME)
			assertArity(2, 2);
	}

	/**
	 * A new DecimalFormat is built on each call because the pattern is the second argument's
	 * value. A malformed pattern makes the DecimalFormat constructor throw
	 * IllegalArgumentException.
	 */
	protected final Token execute () throws XQueryException {
		Token t0 = m_subIters[0].next();
		Token t1 = m_subIters[1].next();

		// These checks run only in debug mode. Otherwise both arguments are assumed present and
		// are cast directly.
		if (XQRL.DEBUG_RUNTIME) {
			if (t0 == null || t1 == null)
				throw new IllegalArgumentException();
			// first argument must be a double token, second a string token
			if (t0.getKind() != Token.Kind.DOUBLE)
				throw new IllegalArgumentException(t0.toString());
			if (t1.getKind() != Token.Kind.STRING)
				throw new IllegalArgumentException(t1.toString());
		}

		DecimalFormat df = new DecimalFormat(((StringToken)t1).getStringValue());

		return m_tokenFactory.createString(df.format(((DoubleToken) t0).getDoubleValue ()));
	}
}
