/*
 * Supplies pi as a double token: execute ignores its sub-iterators and returns one static token
 * built from Math.PI, so no arithmetic happens per call.
 */
package oracle.xml.xquery.runtime.numeric.math;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class Pi extends FunctionIterator
{
	/**
	 * Built once when the class loads and handed out by every call, so all callers receive the
	 * same token instance.
	 */
	public static DoubleToken PI = BasicTokenFactory.INSTANCE.createDouble(Math.PI);

	public Pi(Context runtimeContext, Context staticContext, TokenIterator[] subIters)
	{
		super(runtimeContext, staticContext, subIters);
	}

	protected Token execute() throws XQueryException
	{
		return PI;
	}
}
