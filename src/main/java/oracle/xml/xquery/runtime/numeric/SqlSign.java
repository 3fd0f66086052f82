package oracle.xml.xquery.runtime.numeric;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.arithmetic.Arithmetic;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The sign of a number as an integer: -1, 0 or 1, as SQL SIGN. An empty argument gives an empty result.
 */
public class SqlSign extends FunctionIterator {

	public SqlSign(Context c, Context staticCtx, TokenIterator[] childIters) {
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
		double d = Arithmetic.doubleValue(a);
		// Compared as a double. NaN fails both tests and, like -0.0, gives 0.
		return m_tokenFactory.createInteger(d > 0 ? 1 : (d < 0 ? -1 : 0));
	}
}
