/*
 * Represents an XQuery gMonth, a month with an optional timezone, shifted between zones by way of
 * a full DateTime.
 */
package oracle.xml.xquery.datetime;

import oracle.xml.xquery.exceptions.XQueryException;

public final class GMonth extends TimezonedQuantity
{
	private int m_month;

	public GMonth(int month, DayTimeDuration tz)
	{
		super(tz);
		m_month = month;
	}

	public int getMonth()
	{
		return m_month;
	}

	/**
	 * Uses the month's last day in the reference year, found by Arith.maximumDayInMonthFor, at
	 * midnight, then applies this month's own zone.
	 */
	public DateTime asDateTime() throws XQueryException
	{
		return new DateTime(
			DEFAULT_YEAR, m_month, Arith.maximumDayInMonthFor(
			DEFAULT_YEAR, m_month), 0, 0, 0, 0, null).adjustToTimezone(m_tz);
	}

	public GMonth adjustToTimezone(DayTimeDuration tz) throws XQueryException
	{
		if(tz==null && m_tz==null)
			return this;

		DateTime dt = asDateTime().adjustToTimezone(tz);
		return new GMonth(dt.getMonth(), dt.getTimezone());
	}

	/**
	 * Compares month numbers only and ignores any timezone, which equals inherits.
	 */
	public final int compareTo(GMonth gm)
	{
		if(m_month < gm.m_month)
			return -1;
		else
		if(m_month > gm.m_month)
			return 1;
		else
			return 0;
	}

	public final boolean equals(Object obj)
	{
		return obj instanceof GMonth && compareTo((GMonth)obj) == 0;
	}

	/**
	 * Builds --MM followed by the zone, so month 3 with zone Z prints --03Z.
	 */
	public String toString()
	{
		StringBuilder ret = new StringBuilder(7);
		ret.append("--");
		Util.append2(ret, m_month);
		if(m_tz != null)
			appendTimezone(ret);
		return ret.toString();
	}

	public int hashCode()
	{
		return m_month;
	}
}
