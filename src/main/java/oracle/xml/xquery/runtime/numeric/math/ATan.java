/*
 * Computes the arc tangent of the double token read from the first sub-iterator and returns
 * Math.atan's result as a new double token from the shared factory.
 */
package oracle.xml.xquery.runtime.numeric.math;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class ATan extends FunctionIterator
{
	public ATan(Context runtimeContext, Context staticContext, TokenIterator[] subIters)
	{
		super(runtimeContext, staticContext, subIters);
	}

	protected Token execute() throws XQueryException
	{
		DoubleToken dbl = (DoubleToken)m_subIters[0].next();
		// A null argument returns null unchanged; results lie in -pi/2..pi/2, so 1.0 yields pi/4
		// and positive infinity yields pi/2.
		if( dbl == null)
			return null;
		return BasicTokenFactory.INSTANCE.createDouble(Math.atan(dbl.getDoubleValue()));
	}
}
