/*
 * Represents an XQuery gDay, a day of the month with an optional timezone, and changes zones by
 * converting through a full DateTime.
 */
package oracle.xml.xquery.datetime;

import oracle.xml.xquery.exceptions.XQueryException;

public final class GDay extends TimezonedQuantity
{
	private int m_day;

	public GDay(int day, DayTimeDuration tz)
	{
		super(tz);
		m_day = day;
	}

	public int getDay()
	{
		return m_day;
	}

	/**
	 * Places the day in the reference month and year at midnight with no zone, then applies this
	 * day's own zone.
	 */
	public DateTime asDateTime() throws XQueryException
	{
		return new DateTime(
			DEFAULT_YEAR,
			DEFAULT_MONTH, m_day,
			0, 0, 0, 0, null).adjustToTimezone(m_tz);
	}

	public GDay adjustToTimezone(DayTimeDuration tz) throws XQueryException
	{
		if(tz==null && m_tz==null)
			return this;

		DateTime dt = asDateTime().adjustToTimezone(tz);
		return new GDay(dt.getDay(), dt.getTimezone());
	}

	/**
	 * Compares the day numbers alone; the timezone plays no part, so equals also ignores it.
	 */
	public final int compareTo(GDay gd)
	{
		if(m_day < gd.m_day)
			return -1;
		else
		if(m_day > gd.m_day)
			return 1;
		else
			return 0;
	}

	public final boolean equals(Object obj)
	{
		return obj instanceof GDay && compareTo((GDay)obj) == 0;
	}

	public String toString()
	{
		StringBuilder ret = new StringBuilder(8);
		ret.append("---");
		Util.append2(ret, m_day);
		if(m_tz != null)
			appendTimezone(ret);
		return ret.toString();
	}

	public int hashCode()
	{
		return m_day;
	}
}
