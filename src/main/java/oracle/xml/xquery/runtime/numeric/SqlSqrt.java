package oracle.xml.xquery.runtime.numeric;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.arithmetic.Arithmetic;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The square root of a number as a double, as SQL SQRT. An empty argument gives an empty result.
 */
public class SqlSqrt extends FunctionIterator {

	public SqlSqrt(Context c, Context staticCtx, TokenIterator[] childIters) {
		super(c, staticCtx, childIters);
	}

	protected void init() throws XQueryException {
		super.init();
		// Exactly one argument is allowed.
		assertArity(1, 1);
	}

	protected Token execute() throws XQueryException {
		Token a = m_subIters[0].next();
		if (a == null) {
			return null;
		}
		// Follows Math.sqrt. A negative number gives NaN rather than an error, and -0.0 gives
		// -0.0.
		return m_tokenFactory.createDouble(Math.sqrt(Arithmetic.doubleValue(a)));
	}
}
