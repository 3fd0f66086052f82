/*
 * Computes the arc cosine of the double token read from the first sub-iterator and returns
 * Math.acos's result as a new double token from the shared factory.
 */
package oracle.xml.xquery.runtime.numeric.math;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class ACos extends FunctionIterator
{
	public ACos(Context runtimeContext, Context staticContext, TokenIterator[] subIters)
	{
		super(runtimeContext, staticContext, subIters);
	}

	protected Token execute() throws XQueryException
	{
		DoubleToken dbl = (DoubleToken)m_subIters[0].next();
		// A null argument returns null without computing anything; inputs outside -1..1 give NaN,
		// so 2.0 yields NaN while 1.0 yields 0.0.
		if( dbl == null)
			return null;
		return BasicTokenFactory.INSTANCE.createDouble(Math.acos(dbl.getDoubleValue()));
	}
}
