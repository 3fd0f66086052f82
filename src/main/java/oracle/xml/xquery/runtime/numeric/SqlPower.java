package oracle.xml.xquery.runtime.numeric;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.arithmetic.Arithmetic;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A number raised to a power, as a double, as SQL POWER. An empty argument gives an empty result.
 */
public class SqlPower extends FunctionIterator {

	public SqlPower(Context c, Context staticCtx, TokenIterator[] childIters) {
		super(c, staticCtx, childIters);
	}

	protected void init() throws XQueryException {
		super.init();
		// Exactly two arguments are allowed.
		assertArity(2, 2);
	}

	protected Token execute() throws XQueryException {
		Token a = m_subIters[0].next();
		// An empty first argument gives an empty result, and then the second argument is not read.
		if (a == null) {
			return null;
		}
		a = a.materialize();
		Token b = m_subIters[1].next();
		if (b == null) {
			return null;
		}
		// Follows Math.pow. Any number to the power 0 gives 1.0, even NaN, and pow(-8, 1/3.0)
		// gives NaN.
		return m_tokenFactory.createDouble(Math.pow(Arithmetic.doubleValue(a), Arithmetic.doubleValue(b)));
	}
}
