/*
 * Computes ten raised to the double token read from the first sub-iterator, using Math.pow with a
 * base of 10, and returns the result as a new double token.
 */
package oracle.xml.xquery.runtime.numeric.math;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class Exp10 extends FunctionIterator
{
	public Exp10(Context runtimeContext, Context staticContext, TokenIterator[] subIters)
	{
		super(runtimeContext, staticContext, subIters);
	}

	protected Token execute() throws XQueryException
	{
		DoubleToken dbl = (DoubleToken)m_subIters[0].next();
		// A null argument returns null without computing; 2.0 yields 100.0, -1.0 yields 0.1, and
		// NaN yields NaN because the base is not one.
		if( dbl == null)
			return null;
		return BasicTokenFactory.INSTANCE.createDouble(Math.pow(10, dbl.getDoubleValue()));
	}
}
