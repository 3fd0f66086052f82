package oracle.xml.xquery.runtime.numeric;

import java.math.BigInteger;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * abs() computes the absolute value of a numeric value
 *
 */
public final class IntegerAbs extends Abs {

	/**
	 * Initialize the iterator
	 *
	 * @param c	  context
	 * @param staticCtx static context
	 * @param childIters  children
	 */
	public IntegerAbs(Context c, Context staticCtx, TokenIterator[] childIters) {
		super(c, staticCtx, childIters);
	}

    /**
     * Skips the numeric type dispatch. A token that is not an IntegerToken fails the cast with
     * ClassCastException.
     */
    protected Token exec(Token t) throws XQueryException
    {
		return execInteger((IntegerToken)t);
	}

	/**
	 * Arbitrary precision, so even -9223372036854775808 has a representable absolute value.
	 */
	public static BigInteger abs(BigInteger value) {
		return value.abs();
	}
}
