/*
 * Holds an XQuery duration as an optional year-month part and an optional day-time part, where a
 * null part means absent but reads as zero through the getters. Comparison, equality and
 * negativity all go through those getters, so there an absent part and a zero part behave the
 * same. hasDayTime, hasYearMonth and toString still tell the two apart.
 */
package oracle.xml.xquery.datetime;

import java.io.Serializable;
import java.math.BigInteger;

public final class Duration implements Serializable
{
	private static final long serialVersionUID = -365707850624735778L;

	public static final Duration ZERO =
		new Duration(YearMonthDuration.ZERO, DayTimeDuration.ZERO);

	private YearMonthDuration m_yearMonth;
	private DayTimeDuration m_dayTime;

	public Duration(YearMonthDuration yearMonth, DayTimeDuration dayTime)
	{
		m_yearMonth = yearMonth;
		m_dayTime = dayTime;
	}

	public Duration(YearMonthDuration yearMonth)
	{
		m_yearMonth = yearMonth;
		m_dayTime = null;
	}

	public Duration(DayTimeDuration dayTime)
	{
		m_yearMonth = null;
		m_dayTime = dayTime;
	}

	public DayTimeDuration getDayTime()
	{
		return m_dayTime != null ? m_dayTime : DayTimeDuration.ZERO;
	}

	public YearMonthDuration getYearMonth()
	{
		return m_yearMonth != null ? m_yearMonth : YearMonthDuration.ZERO;
	}

	public final boolean hasDayTime()
	{
		return m_dayTime != null;
	}

	public final boolean hasYearMonth()
	{
		return m_yearMonth != null;
	}

	/**
	 * Orders by the year-month part first and looks at the day-time part only when those tie.
	 */
	public final int compareTo(Duration d)
	{
		int ret = getYearMonth().compareTo(d.getYearMonth());
		if(ret == 0)
			ret = getDayTime().compareTo(d.getDayTime());
		return ret;
	}

	public final boolean equals(Object obj)
	{
		return obj instanceof Duration && compareTo((Duration)obj) == 0;
	}

	public boolean isNegative()
	{
		return getDayTime().isNegative()
			|| getYearMonth().isNegative();
	}
	
	/**
	 * Prints one part alone when the other is absent or zero. Otherwise it appends the day-time
	 * text after its leading P or -P, so P1Y2M with P3D gives P1Y2M3D, and a PT0S day-time adds
	 * nothing. The day-time zero test here is by reference to DayTimeDuration.ZERO.
	 */
	public String toString()
	{
		if(m_dayTime != null
			&& (m_yearMonth == null
			|| m_yearMonth.getIntegerValue().compareTo(BigInteger.ZERO) == 0))
		{
			return m_dayTime.toString();
		}
		if(m_yearMonth != null
			&& (m_dayTime == null || m_dayTime == DayTimeDuration.ZERO))
		{
			return m_yearMonth.toString();
		}
		assert m_yearMonth != null
			&& m_yearMonth.getIntegerValue().compareTo(BigInteger.ZERO) != 0;
		assert m_dayTime != null && m_dayTime != DayTimeDuration.ZERO;

		StringBuilder ret = new StringBuilder(30);
		ret.append(m_yearMonth.toString());
		String dt = m_dayTime.toString();
		if(!dt.equals("PT0S"))
		{
			if(dt.charAt(0)=='-')
				ret.append(dt.substring(2));
			else
				ret.append(dt.substring(1));
		}
		return ret.toString();
	}

	public int hashCode()
	{
		return
				getYearMonth().getIntegerValue().intValue() << 14
			& getDayTime().getDecimalValue().intValue();
	}
}
