/*
 * Holds the duration as one BigInteger count of months; years and months are derived by truncating
 * division and remainder, so for a negative duration both parts are negative or zero. Arithmetic
 * returns new instances, and equality and hashing both go by the month count.
 */
package oracle.xml.xquery.datetime;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * An xs:yearMonthDuration value: a signed number of months.
 */
public final class YearMonthDuration implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final BigInteger TWELVE = BigInteger.valueOf(12);

	public static final YearMonthDuration ZERO = new YearMonthDuration(BigInteger.ZERO);

	private final BigInteger m_months;

	public YearMonthDuration(BigInteger totalMonths)
	{
		m_months = totalMonths;
	}

	public YearMonthDuration(BigInteger years, BigInteger months)
	{
		this(years.multiply(TWELVE).add(months));
	}

	public YearMonthDuration(int years, int months)
	{
		// Computed as a long, so years * 12 cannot overflow an int.
		this(BigInteger.valueOf(years * 12L + months));
	}

	public BigInteger getYears()
	{
		// BigInteger.divide truncates toward zero: -14 months gives -1 year, and getMonths gives
		// -2.
		return m_months.divide(TWELVE);
	}

	public BigInteger getMonths()
	{
		return m_months.remainder(TWELVE);
	}

	/**
	 * @return the whole duration in months
	 */
	public BigInteger getIntegerValue()
	{
		return m_months;
	}

	public boolean isNegative()
	{
		return m_months.signum() < 0;
	}

	public YearMonthDuration negate()
	{
		// Zero returns itself, so ZERO.negate() is ZERO.
		return m_months.signum() == 0 ? this : new YearMonthDuration(m_months.negate());
	}

	public YearMonthDuration add(YearMonthDuration d)
	{
		return new YearMonthDuration(m_months.add(d.m_months));
	}

	public YearMonthDuration subtract(YearMonthDuration d)
	{
		return new YearMonthDuration(m_months.subtract(d.m_months));
	}

	public int compareTo(YearMonthDuration d)
	{
		return m_months.compareTo(d.m_months);
	}

	public boolean equals(Object obj)
	{
		return obj instanceof YearMonthDuration
			&& compareTo((YearMonthDuration)obj) == 0;
	}

	public int hashCode()
	{
		// BigInteger has no scale, so its hash agrees with equality by compareTo.
		return m_months.hashCode();
	}

	/**
	 * The ISO 8601 form, e.g. P1Y2M or -P3M; zero gives P0M.
	 */
	public String toString()
	{
		if(m_months.signum() == 0)
			return "P0M";

		StringBuilder ret = new StringBuilder(12);
		// The parts come from the absolute value, so -14 months prints as -P1Y2M with one leading
		// sign.
		BigInteger abs = m_months.abs();
		if(m_months.signum() < 0)
			ret.append('-');
		ret.append('P');
		BigInteger years = abs.divide(TWELVE);
		BigInteger months = abs.remainder(TWELVE);
		if(years.signum() != 0)
			ret.append(years).append('Y');
		if(months.signum() != 0)
			ret.append(months).append('M');
		return ret.toString();
	}
}
