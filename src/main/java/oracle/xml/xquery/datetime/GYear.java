/*
 * Represents an XQuery gYear with an arbitrary-precision year and an optional timezone, changing
 * zones through a DateTime on January 1 of that year.
 */
package oracle.xml.xquery.datetime;

import java.math.BigInteger;

import oracle.xml.xquery.exceptions.XQueryException;

public final class GYear extends TimezonedQuantity
{
	private BigInteger m_year;

	public GYear(BigInteger year, DayTimeDuration tz)
	{
		super(tz);
		m_year = year;
	}

	public GYear(int year, DayTimeDuration tz)
	{
		this(BigInteger.valueOf(year), tz);
	}

	/**
	 * Mutates the year in place, unlike adjustToTimezone, which returns a new object.
	 */
	public void setYear(int year)
	{
		m_year = BigInteger.valueOf(year);
	}

	public BigInteger getYear()
	{
		return m_year;
	}

	public DateTime asDateTime() throws XQueryException
	{
		return new DateTime(m_year, 1, 1, 0, 0, 0, 0, null
			).adjustToTimezone(m_tz);
	}

	public GYear adjustToTimezone(DayTimeDuration tz) throws XQueryException
	{
		if(tz==null && m_tz==null)
			return this;

		DateTime dt = asDateTime().adjustToTimezone(tz);
		return new GYear(dt.getYear(), dt.getTimezone());
	}

	/**
	 * Compares years only; the timezone does not take part.
	 */
	public final int compareTo(GYear gy)
	{
		return m_year.compareTo(gy.m_year);
	}

	public final boolean equals(Object obj)
	{
		return obj instanceof GYear && compareTo((GYear)obj) == 0;
	}

	/**
	 * A negative year prints a minus sign, then its magnitude padded to four digits, so -5 gives
	 * -0005, while 12345 is printed unpadded.
	 */
	public String toString()
	{
		StringBuilder ret = new StringBuilder(6);
		BigInteger yearabs = m_year;
		if(m_year.compareTo(BigInteger.ZERO) < 0)
		{
			ret.append('-');
			yearabs = yearabs.negate();
		}
		Util.append4(ret, yearabs);
		if(m_tz != null)
			appendTimezone(ret);
		return ret.toString();
	}

	public int hashCode()
	{
		return m_year.intValue();
	}
}
