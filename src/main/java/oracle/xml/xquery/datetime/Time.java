/*
 * Represents an XQuery time of day with an optional timezone. It stores hour, minute, whole second
 * and a fraction below one in magnitude, or null for zero. getHour and getMinute add the zone
 * offset onto the stored fields, and any overflow past midnight is kept as a day carry. Adding or
 * subtracting a duration builds a new Time and reports whole-day overflow through a one-element
 * array the caller may pass or leave null.
 */
package oracle.xml.xquery.datetime;

import java.math.BigDecimal;
import java.math.BigInteger;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.common.BEA_DecimalToken;

public final class Time extends TimezonedQuantity
{
	public static final int DEFAULT_SCALE = 7;

	private static final BigDecimal ZERO = BigDecimal.valueOf(0);
	private static final BigDecimal ONE = BigDecimal.valueOf(1);

	/**
	 * Holds the negated number of days the zone offset pushes the time across, so getCarryDay
	 * flips the sign back.
	 */
	private int m_day;
	private int m_hour;
	private int m_min;
	private int m_sec;
	private BigDecimal m_fs;

	private int m_hash;


	public Time(
		int hour, int min, int sec,
		BigDecimal fracSec, DayTimeDuration tz)
	{
		super(tz);
		m_hour = hour;
		m_min = min;
		m_sec = sec;
		assert fracSec == null || fracSec.abs().compareTo(ONE) < 0;
		// A zero fraction is stored as null, so comparison and getSecond handle zero through the
		// null case.
		m_fs = fracSec == null ? null :
			fracSec.compareTo(ZERO) == 0 ? null : fracSec;
		setCarryDay();
		setHashCode();
	}

	/**
	 * Example: hour 23, minute 30 with zone +01:00 gives an hour sum of 24, one day over, so m_day
	 * becomes -1 and getCarryDay returns 1.
	 */
	private void setCarryDay()
	{
		int carryhour = Arith.fQuotient(m_min + getTimezoneMinutes(), 60);
		m_day = -Arith.fQuotient(
			m_hour + carryhour + getTimezoneHours(), 24);
	}

	private void setHashCode()
	{
		m_hash = m_hour*3600+m_min*60+m_sec;
	}

	public Time(
		int hour, int min, int sec,
		int msec, DayTimeDuration tz)
	{
		this(hour, min, sec, msec == 0 ? null : BigDecimal.valueOf(msec,3), tz);
	}

	/**
	 * Adds the zone's minutes, carries whole hours, then adds the zone hours and wraps into 0..23,
	 * so 23:30 with zone +01:00 reads as hour 0.
	 */
	public int getHour()
	{
		int carryhour = Arith.fQuotient(m_min + getTimezoneMinutes(), 60);
		return Arith.modulo(m_hour + carryhour + getTimezoneHours(),24);
	}

	public int getMinute()
	{
		return Arith.modulo(m_min + getTimezoneMinutes(),60);
	}

	public BigDecimal getSecond()
	{
		if(m_fs == null)
			return BigDecimal.valueOf(m_sec);
		else
			return m_fs.add(BigDecimal.valueOf(m_sec));
	}

	public int getCarryDay()
	{
		return -m_day;
	}

	/**
	 * Times with and without a zone cannot be compared and raise IllegalArgumentException, which
	 * equals does not catch.
	 */
	public final int compareTo(Time t)
	{
		if( (m_tz==null) != (t.m_tz==null) )
			throw new IllegalArgumentException();

		if(m_day < t.m_day)
			return -1;
		else
		if(m_day > t.m_day)
			return 1;
		else
			return compareNormalized(t);
	}

	/**
	 * Compares hour, minute, second, then fraction with null taken as zero, ignoring the day carry
	 * and the zone.
	 */
	final int compareNormalized(Time t)
	{
		if(m_hour < t.m_hour)
			return -1;

		if(m_hour > t.m_hour)
			return 1;

		if(m_min < t.m_min)
			return -1;

		if(m_min > t.m_min)
			return 1;

		if(m_sec < t.m_sec)
			return -1;

		if(m_sec > t.m_sec)
			return 1;

		if(m_fs == null)
		{
			if(t.m_fs == null)
				return 0;
			else
				return ZERO.compareTo(t.m_fs);
		}
		else
		{
			if(t.m_fs == null)
				return m_fs.compareTo(ZERO);
			else
				return m_fs.compareTo(t.m_fs);
		}
	}

	public final boolean equals(Object obj)
	{
		return obj instanceof Time && compareTo((Time)obj) == 0;
	}

	/**
	 * Mutates this object. It folds the fraction's integer part into the seconds and borrows a
	 * second for a negative fraction, so 10 s and -0.25 become 9 s and 0.75. It then carries
	 * upward, wraps the hour and recomputes the carry day and hash.
	 */
	void normalizeComponents()
	{
		if(m_fs != null)
		{
			BigInteger s = m_fs.toBigInteger();
			if(!BigInteger.ZERO.equals(s))
			{
				m_fs = m_fs.subtract(new BigDecimal(s));
				m_sec += s.intValue();
			}
			if(m_fs.signum() < 0)
			{
				m_fs = ONE.add(m_fs);
				--m_sec;
			}
		}

		m_min += Arith.fQuotient(m_sec, 60);
		m_sec = Arith.modulo(m_sec, 60);

		m_hour += Arith.fQuotient(m_min, 60);
		m_min = Arith.modulo(m_min, 60);

		m_day = Arith.fQuotient(m_hour, 24);
		m_hour = Arith.modulo(m_hour, 24);

		setCarryDay();

		setHashCode();
	}

	/**
	 * Carries from the seconds upward. For 23:59:30 plus 45 seconds, 75 s becomes 15 s plus one
	 * minute, and minute 60 becomes 0 plus one hour. Hour 24 then adds 1 to the duration's days in
	 * day[0] and wraps to 0. The result takes tz, not this time's zone.
	 */
	public Time add(
		DayTimeDuration d, BigInteger[] day, DayTimeDuration tz)
	{
		BigDecimal dsec = getSecond().add(d.getSeconds());
		BigInteger quo = dsec.toBigInteger();
		BigDecimal rem = dsec.subtract(new BigDecimal(quo));
		int sec = quo.intValue();
		if(rem.signum() < 0)
		{
			rem = ONE.add(rem);
			--sec;
		}

		int secquo = Arith.fQuotient(sec, 60);
		sec = Arith.modulo(sec, 60);

		int min = m_min + d.getMinutes().intValue() + secquo;
		int minquo = Arith.fQuotient(min, 60);
		min = Arith.modulo(min, 60);

		int hour = m_hour + d.getHours().intValue() + minquo;
		if(day != null)
		{
			int dayquo = Arith.fQuotient(hour, 24);
			day[0] = d.getDays().add(BigInteger.valueOf(dayquo));
		}
		hour = Arith.modulo(hour, 24);

		return new Time(hour, min, sec, rem, tz);
	}

	public Time subtract(
		DayTimeDuration d, BigInteger[] day, DayTimeDuration tz)
	{
		return add(d.negate(), day, tz);
	}

	/**
	 * Takes the difference of the stored fields alone, ignoring the day carry, so 10:00:00 minus
	 * 09:59:30.5 gives 29.5 seconds.
	 */
	public DayTimeDuration subtractNormalized(Time t)
	{
		int dhour = m_hour - t.m_hour;
		int dmin = m_min - t.m_min + dhour * 60;
		int dsec = m_sec - t.m_sec + dmin * 60;
		BigDecimal frac =
			(m_fs != null ? m_fs : ZERO).subtract(
			t.m_fs != null ? t.m_fs : ZERO).add(BigDecimal.valueOf(dsec));
		return new DayTimeDuration(frac);
	}

	public DayTimeDuration subtract(Time t)
	{
		int dday = m_day - t.m_day;
		int dhour = m_hour - t.m_hour + dday * 24;
		int dmin = m_min - t.m_min + dhour * 60;
		int dsec = m_sec - t.m_sec + dmin * 60;
		BigDecimal frac =
			(m_fs != null ? m_fs : ZERO).subtract(
			t.m_fs != null ? t.m_fs : ZERO).add(BigDecimal.valueOf(dsec));
		return new DayTimeDuration(frac);
	}

	public Time adjustToTimezone(DayTimeDuration tz) throws XQueryException
	{
		return adjustToTimezone(tz, null);
	}

	public Time setTimezone(DayTimeDuration tz) throws XQueryException
	{
		return new Time(m_hour, m_min, m_sec, m_fs, tz);
	}

	/**
	 * Adjusts to zone zero, then clones that result with this time's original zone. The fields and
	 * carry day are the ones computed for zone zero.
	 */
	public Time normalizeToUTC() throws XQueryException
	{
		return (Time)setTimezone(adjustToTimezone(DayTimeDuration.ZERO),
			getTimezone());
	}

	protected Time adjustToTimezone(DayTimeDuration tz, BigInteger[] day)
		throws XQueryException
	{
		// A null tz strips the timezone by shifting forward by it. A tz outside -14:00..+14:00 is
		// rejected. A local time takes tz by shifting by its negation. A time that already has a
		// zone keeps its fields with a zero day shift.
		if(tz == null)
		{
			if(m_tz==null)
				return this;
			else
				return add(m_tz, day, null);
		}
		else
		if(tz.compareTo(MIN_TIMEZONE) < 0 || tz.compareTo(MAX_TIMEZONE) > 0)
			throw XQueryDynamicException.BAD_TIMEZONE.create(tz);
		else
		{
			if(m_tz == null)
				return subtract(tz, day, tz);
			else
			{
				if(day != null)
					day[0] = BigInteger.ZERO;
				return new Time(m_hour, m_min, m_sec, m_fs, tz);
			}
		}
	}

	public Time addTimezone(DayTimeDuration tz, BigInteger[] day)
	{
		return subtract(tz, day, tz);
	}

	public Time removeTimezone(DayTimeDuration tz, BigInteger[] day)
	{
		return add(tz, day, null);
	}

	/**
	 * Hour and minute come from the zone-adjusted getters and seconds from the stored field; the
	 * fraction's serialized form is appended without its first character.
	 */
	public String toString()
	{
		StringBuilder ret = new StringBuilder(10);

		Util.append2(ret, getHour());
		ret.append(':');
		Util.append2(ret, getMinute());
		ret.append(':');
		Util.append2(ret, m_sec);
		if(m_fs != null && m_fs.compareTo(ZERO) != 0)
			ret.append(BEA_DecimalToken.serialize(m_fs, false).substring(1));
		if(m_tz != null)
			appendTimezone(ret);
		return ret.toString();
	}

	public int hashCode()
	{
		return m_hash;
	}
}
