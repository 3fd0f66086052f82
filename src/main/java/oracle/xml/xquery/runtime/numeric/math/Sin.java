package oracle.xml.xquery.runtime.numeric.math;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Computes the sine of the double token read from the first sub-iterator and returns Math.sin's
 * result as a new double token from the shared factory.
 */
public final class Sin extends FunctionIterator
{
	public Sin(Context runtimeContext, Context staticContext, TokenIterator[] subIters)
	{
		super(runtimeContext, staticContext, subIters);
	}

	protected Token execute() throws XQueryException
	{
		DoubleToken dbl = (DoubleToken)m_subIters[0].next();
		// A null argument returns null without computing; the input is in radians, an infinite
		// input yields NaN, and pi/2 yields 1.0.
		if( dbl == null)
			return null;
		return BasicTokenFactory.INSTANCE.createDouble(Math.sin(dbl.getDoubleValue()));
	}
}
