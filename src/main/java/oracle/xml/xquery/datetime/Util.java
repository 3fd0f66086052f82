/*
 * Formatting helpers that zero-pad non-negative numbers, plus a builder for a decimal with its
 * trailing zeros stripped.
 */
package oracle.xml.xquery.datetime;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class Util
{
	static void append2(StringBuilder ret, int n)
	{
		if(n < 0)
			throw new IllegalArgumentException();
		if(n < 10)
			ret.append('0');
		ret.append(n);
	}

	static void append4(StringBuilder ret, BigInteger n)
	{
		if(n.compareTo(BigInteger.ZERO) < 0)
			throw new IllegalArgumentException();
		String s = n.toString();
		for(int i = 0; i < (4 - s.length()); i++)
			ret.append('0');
		ret.append(s);
	}

	/**
	 * Drops trailing zeros while the scale stays positive, so 1500 at scale 3 gives 1.5 at scale
	 * 1; a zero value gives null.
	 */
	static BigDecimal minScaleBigDecimal(long value, int scale)
	{
		BigDecimal ret = null;

		if(value != 0)
		{
			while(scale > 0 && (value % 10 == 0))
			{
				--scale;
				value /= 10;
			}

			ret = BigDecimal.valueOf(value, scale);
		}
		return ret;
	}
}
