/*
 * Computes the two-argument arc tangent, reading y from the first sub-iterator and then x from the
 * second, and returns Math.atan2's angle as a new double token.
 */
package oracle.xml.xquery.runtime.numeric.math;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class ATan2 extends FunctionIterator
{
	public ATan2(Context runtimeContext, Context staticContext, TokenIterator[] subIters)
	{
		super(runtimeContext, staticContext, subIters);
	}

	protected Token execute() throws XQueryException
	{
		DoubleToken y = (DoubleToken)(m_subIters[0].next());
		DoubleToken x = (DoubleToken)(m_subIters[1].next());
		// The argument order is y then x, and the angle lies in -pi..pi, so y=1 with x=-1 gives
		// 3pi/4 rather than -pi/4.
		double a = Math.atan2(y.getDoubleValue(), x.getDoubleValue());
		return BasicTokenFactory.INSTANCE.createDouble(a);
	}
}
