/*
 * Represents an XQuery gMonthDay, a month and day with an optional timezone. Zone changes build a
 * DateTime in the reference year, shift it, and read the month and day back from the shifted
 * value.
 */
package oracle.xml.xquery.datetime;

import oracle.xml.xquery.exceptions.XQueryException;

public final class GMonthDay extends TimezonedQuantity
{
	private int m_month;
	private int m_day;

	public GMonthDay(int month, int day, DayTimeDuration tz)
	{
		super(tz);
		m_month = month;
		m_day = day;
	}

	public int getMonth()
	{
		return m_month;
	}

	public int getDay()
	{
		return m_day;
	}

	/**
	 * The reference year is a leap year, so February 29 still builds a valid DateTime.
	 */
	public DateTime asDateTime() throws XQueryException
	{
		return new DateTime(
			DEFAULT_YEAR, m_month, m_day,
			0, 0, 0, 0, null).adjustToTimezone(m_tz);
	}

	public GMonthDay adjustToTimezone(DayTimeDuration tz)
		throws XQueryException
	{
		if(tz==null && m_tz==null)
			return this;

		DateTime dt = asDateTime().adjustToTimezone(tz);
		return new GMonthDay(dt.getMonth(), dt.getDay(), dt.getTimezone());
	}

	/**
	 * Orders by month, then by day, without regard to timezone.
	 */
	public final int compareTo(GMonthDay gmd)
	{
		if(m_month < gmd.m_month)
			return -1;
		else
		if(m_month > gmd.m_month)
			return 1;
		else
		if(m_day < gmd.m_day)
			return -1;
		else
		if(m_day > gmd.m_day)
			return 1;
		else
			return 0;
	}

	public final boolean equals(Object obj)
	{
		return obj instanceof GMonthDay && compareTo((GMonthDay)obj) == 0;
	}

	/**
	 * Gives --MM-DD plus the zone, so month 2, day 9 with no zone gives --02-09.
	 */
	public String toString()
	{
		StringBuilder ret = new StringBuilder(8);
		ret.append("--");
		Util.append2(ret, m_month);
		ret.append('-');
		Util.append2(ret, m_day);
		if(m_tz != null)
			appendTimezone(ret);
		return ret.toString();
	}

	public int hashCode()
	{
		return m_month << 5 & m_day;
	}
}
