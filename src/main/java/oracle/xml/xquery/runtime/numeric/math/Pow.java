/*
 * Raises the double read from the first sub-iterator to the power given by the second
 * sub-iterator's token, dispatching on the exponent's kind. Integer exponents go through
 * integerPow; decimal, double and float exponents are widened to double and pass through
 * doublePow, which special-cases bases of one before calling Math.pow.
 */
package oracle.xml.xquery.runtime.numeric.math;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.typing.DoubleCast;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class Pow extends FunctionIterator
{
	public static final DoubleToken DOUBLE_ONE = BasicTokenFactory.INSTANCE.createDouble(1);
	public static final DoubleToken DOUBLE_POSITIVE_INF = BasicTokenFactory.INSTANCE.createDouble(Double.POSITIVE_INFINITY);

	public Pow(Context runtimeContext, Context staticContext, TokenIterator[] subIters)
	{
		super(runtimeContext, staticContext, subIters);
	}

	protected Token execute() throws XQueryException
	{
		DoubleToken dbl = (DoubleToken)m_subIters[0].next();
		if( dbl == null)
			return null;

		// Do not evaluate overly qualified input if DoubleToken
		// returned above is null.
		Token exp = m_subIters[1].next();

		// Only these four numeric kinds are handled; any other token kind throws
		// IllegalStateException.
		switch( exp.getKind()) {
		case Token.Kind.DECIMAL:
			return doublePow(dbl.getDoubleValue(), DoubleCast.fromDecimal((DecimalToken)exp).getDoubleValue());
		case Token.Kind.DOUBLE:
			return doublePow(dbl.getDoubleValue(), ((DoubleToken)exp).getDoubleValue());
		case Token.Kind.FLOAT:
			return doublePow(dbl.getDoubleValue(), ((FloatToken)exp).getFloatValue());
		case Token.Kind.INTEGER:
			return integerPow(dbl.getDoubleValue(), (IntegerToken)exp);
		default:
			throw new IllegalStateException();
		}
	}

	/**
	 * The exponent is read as a long and widened by Math.pow, so a base of 2.0 with exponent 10
	 * gives 1024.0.
	 */
	private DoubleToken integerPow(double base, IntegerToken exp)
	{
		return BasicTokenFactory.INSTANCE.createDouble(Math.pow(base, exp.longValue()));
	}

	private DoubleToken doublePow(double base, double exp)
	{
		// Returns the shared constant even for a NaN exponent, where Math.pow(1, NaN) would give
		// NaN.
		if( base == 1 )
			return DOUBLE_ONE;
		// Math.pow(-1, infinity) is NaN, so this case is mapped to 1.0 instead.
		if( base == -1 && Double.isInfinite(exp))
			return DOUBLE_ONE;
		return BasicTokenFactory.INSTANCE.createDouble(Math.pow(base, exp));
	}
}
