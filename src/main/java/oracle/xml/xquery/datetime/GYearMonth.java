/*
 * Represents an XQuery gYearMonth, an arbitrary-precision year and a month with an optional
 * timezone. Zone adjustment builds a DateTime at midnight on the month's last day, shifts it, and
 * reads the year and month back from the shifted value.
 */
package oracle.xml.xquery.datetime;

import java.math.BigInteger;

import oracle.xml.xquery.exceptions.XQueryException;

public final class GYearMonth extends TimezonedQuantity
{
	private BigInteger m_year;
	private int m_month;

	public GYearMonth(BigInteger year, int month, DayTimeDuration tz)
	{
		super(tz);
		m_year = year;
		m_month = month;
	}

	public GYearMonth(int year, int month, DayTimeDuration tz)
	{
		this(BigInteger.valueOf(year), month, tz);
	}

	/**
	 * Replaces the year in place; the month and zone stay as they are.
	 */
	public void setYear(int year)
	{
		m_year = BigInteger.valueOf(year);
	}

	public BigInteger getYear()
	{
		return m_year;
	}

	public int getMonth()
	{
		return m_month;
	}

	public DateTime asDateTime() throws XQueryException
	{
		return new DateTime(
			m_year, m_month, Arith.maximumDayInMonthFor(m_year, m_month), 0, 0,
			0, 0, null).adjustToTimezone(m_tz);
	}

	public GYearMonth adjustToTimezone(DayTimeDuration tz)
		throws XQueryException
	{
		if(tz==null && m_tz==null)
			return this;

		DateTime dt = asDateTime().adjustToTimezone(tz);
		return new GYearMonth(dt.getYear(), dt.getMonth(), dt.getTimezone());
	}

	/**
	 * Orders by year, then by month; the timezone is ignored.
	 */
	public final int compareTo(GYearMonth gym)
	{
		int ret = m_year.compareTo(gym.m_year);
		if(ret != 0)
			return ret;
		if(m_month < gym.m_month)
			return -1;
		else
		if(m_month > gym.m_month)
			return 1;
		else
			return 0;
	}

	public final boolean equals(Object obj)
	{
		return obj instanceof GYearMonth && compareTo((GYearMonth)obj) == 0;
	}

	/**
	 * Year -5, month 7 with no zone gives -0005-07; the sign is written before the padding so it
	 * stays in front.
	 */
	public String toString()
	{
		StringBuilder ret = new StringBuilder(10);
		BigInteger yearabs = m_year;
		if(m_year.compareTo(BigInteger.ZERO) < 0)
		{
			ret.append('-');
			yearabs = yearabs.negate();
		}
		Util.append4(ret, yearabs);
		ret.append('-');
		Util.append2(ret, m_month);
		if(m_tz != null)
			appendTimezone(ret);
		return ret.toString();
	}

	public int hashCode()
	{
		return m_year.intValue() << 4 & m_month;
	}
}
