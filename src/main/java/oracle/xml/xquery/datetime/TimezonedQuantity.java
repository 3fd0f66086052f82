/*
 * Base for XQuery date and time values with an optional timezone. It caches the zone's hour and
 * minute parts for subclasses to use in formatting and offset arithmetic.
 */
package oracle.xml.xquery.datetime;

import java.math.BigInteger;

public abstract class TimezonedQuantity implements Cloneable
{
	/**
	 * Time.adjustToTimezone rejects any zone outside -14:00 to +14:00.
	 */
	protected static final DayTimeDuration MIN_TIMEZONE =
		new DayTimeDuration(-14, 0);
	protected static final DayTimeDuration MAX_TIMEZONE =
		new DayTimeDuration(14, 0);

	/**
	 * Reference year and month that the g-types fill in when building a DateTime; 1972 is a leap
	 * year, so February 29 still fits.
	 */
	protected static final BigInteger DEFAULT_YEAR = BigInteger.valueOf(1972);
	protected static final int DEFAULT_MONTH = 12;
	protected static final Time ZERO_TIME = new Time(0, 0, 0, 0, null);

	protected DayTimeDuration m_tz;
	private int m_hours = 0;
	private int m_minutes = 0;

	protected TimezonedQuantity(DayTimeDuration tz)
	{
		setTimezone(tz);
	}

	public DayTimeDuration getTimezone()
	{
		return m_tz;
	}
	public int getTimezoneHours()
	{
		return m_hours;
	}

	public int getTimezoneMinutes()
	{
		return m_minutes;
	}

	/**
	 * Expects hours and minutes of one sign. For -5 h -30 min the total is -330, so both are
	 * negated and -05:30 is written; a zero offset prints Z.
	 */
	protected void appendTimezone(StringBuilder ret)
	{
		int hour = m_hours;
		int min = m_minutes;
		int totalTzMins = hour * 60 + min;
		if(totalTzMins == 0)
			ret.append('Z');
		else
		{
			if(totalTzMins < 0)
			{
				hour *= -1;
				min *= -1;
				ret.append('-');
			}
			else
				ret.append('+');
			Util.append2(ret, hour);
			ret.append(':');
			Util.append2(ret, min);
		}
	}

	/**
	 * Changes the zone on a clone so the original stays untouched; all other fields are copied as
	 * they are.
	 */
	protected static TimezonedQuantity setTimezone(
		TimezonedQuantity tq, DayTimeDuration tz)
	{
		try
		{
			tq = (TimezonedQuantity)tq.clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new IllegalArgumentException(tq.toString());
		}
		tq.setTimezone(tz);
		return tq;
	}

	/**
	 * A null zone leaves the cached hours and minutes unchanged, which for a new object means
	 * zero.
	 */
	private void setTimezone(DayTimeDuration tz)
	{
		m_tz = tz;
		if(tz != null)
		{
			m_hours = tz.getHours().intValue();
			m_minutes = tz.getMinutes().intValue();
		}
	}
}
