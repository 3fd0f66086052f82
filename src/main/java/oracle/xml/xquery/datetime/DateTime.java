package oracle.xml.xquery.datetime;

import java.math.BigDecimal;
import java.math.BigInteger;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * An xs:dateTime value. With a timezone, the date and time parts hold the
 * UTC instant and the getters give the fields as seen in the timezone, as
 * Time does.
 */
public final class DateTime extends TimezonedQuantity
{
	/**
	 * When zoned, this is the date of the UTC instant; localDate() adds the time's carry day to
	 * get the date as seen in the timezone.
	 */
	private final Date m_date;
	private final Time m_time;

	/**
	 * @param date the date part, in UTC when the time has a timezone
	 * @param time the time part, carrying the timezone
	 */
	public DateTime(Date date, Time time)
	{
		super(time.getTimezone());
		m_date = date;
		m_time = time;
	}

	/**
	 * Builds a dateTime from the fields as seen in the given timezone.
	 */
	public DateTime(BigInteger year, int month, int day, int hour, int minute,
		int second, int msec, DayTimeDuration tz)
	{
		// An msec of 0 leaves the fraction null; otherwise, e.g., 250 becomes 0.250 seconds.
		this(year, month, day, hour, minute, second,
			msec == 0 ? null : BigDecimal.valueOf(msec, 3), tz);
	}

	public DateTime(BigInteger year, int month, int day, int hour, int minute,
		int second, BigDecimal fraction, DayTimeDuration tz)
	{
		this(fromLocal(year, month, day, hour, minute, second, fraction, tz));
	}

	private DateTime(DateTime dt)
	{
		this(dt.m_date, dt.m_time);
	}

	private static DateTime fromLocal(BigInteger year, int month, int day,
		int hour, int minute, int second, BigDecimal fraction, DayTimeDuration tz)
	{
		if(tz != null)
		{
			// Subtracting the offset turns local fields into UTC, e.g. 00:30 at +05:00 gives hour
			// -5 and minute 30, which the time then normalizes.
			hour -= tz.getHours().intValue();
			minute -= tz.getMinutes().intValue();
		}
		Time time = new Time(hour, minute, second, fraction, tz);
		time.normalizeComponents();
		// The date is moved back by the carry day so that localDate(), which adds it again, gives
		// the day as written.
		Date date = new Date(year, month, day - time.getCarryDay(), null);
		return new DateTime(date.normalizeComponents(), time);
	}

	public BigInteger getYear()
	{
		// Date getters report the date as seen in the timezone, not the stored UTC date.
		return localDate().getYear();
	}

	public int getMonth()
	{
		return localDate().getMonth();
	}

	public int getDay()
	{
		return localDate().getDay();
	}

	public int getHour()
	{
		return m_time.getHour();
	}

	public int getMinute()
	{
		return m_time.getMinute();
	}

	public BigDecimal getSecond()
	{
		return m_time.getSecond();
	}

	public Time getTime()
	{
		return m_time;
	}

	/**
	 * @return the date as seen in the timezone, carrying the timezone
	 */
	public Date getDateWithTimezone()
	{
		Date local = localDate();
		return new Date(local.getYear(), local.getMonth(), local.getDay(), getTimezone());
	}

	/**
	 * @param tz the new timezone; null removes the timezone
	 */
	public DateTime adjustToTimezone(DayTimeDuration tz) throws XQueryException
	{
		if(tz == null)
		{
			if(getTimezone() == null)
				return this;
			return removeTimezone(getTimezone());
		}
		// An out-of-range offset raises BAD_TIMEZONE before anything is built.
		if(tz.compareTo(MIN_TIMEZONE) < 0 || tz.compareTo(MAX_TIMEZONE) > 0)
			throw XQueryDynamicException.BAD_TIMEZONE.create(tz);
		// An unzoned value is taken as local time in tz; the UTC date moves by any day the time
		// crosses, passed back through day[0].
		if(getTimezone() == null)
		{
			BigInteger[] day = new BigInteger[1];
			Time time = m_time.subtract(tz, day, tz);
			return new DateTime(m_date.add(day[0]), time);
		}
		// Already zoned: the instant stays the same, so the UTC date part is reused and only the
		// timezone changes.
		return new DateTime(m_date, m_time.setTimezone(tz));
	}

	/**
	 * @return the dateTime as seen in the given timezone, without a timezone
	 */
	public DateTime removeTimezone(DayTimeDuration tz)
	{
		if(getTimezone() == null)
			return this;
		BigInteger[] day = new BigInteger[1];
		// If day[0] is left null, Date.add treats it as zero days.
		Time time = m_time.removeTimezone(tz, day);
		return new DateTime(m_date.add(day[0]), time);
	}

	public int compareTo(DateTime dt)
	{
		// Compares UTC day counts first, then the times, so zoned values compare by instant.
		long d1 = m_date.toEpochDay();
		long d2 = dt.m_date.toEpochDay();
		if(d1 != d2)
			return d1 < d2 ? -1 : 1;
		return m_time.compareNormalized(dt.m_time);
	}

	public boolean equals(Object obj)
	{
		return obj instanceof DateTime && compareTo((DateTime)obj) == 0;
	}

	public int hashCode()
	{
		long d = m_date.toEpochDay();
		// Folds the 64-bit day count into 32 bits before mixing in the time's hash.
		return (int)(d ^ (d >>> 32)) * 31 + m_time.hashCode();
	}

	public String toString()
	{
		StringBuilder ret = new StringBuilder(32);
		Date local = localDate();
		// Prints the local date, with the time's own text after the 'T'.
		Date.appendDate(ret, local.getYear(), local.getMonth(), local.getDay());
		ret.append('T');
		ret.append(m_time.toString());
		return ret.toString();
	}

	private Date localDate()
	{
		// A carry of 0 still normalizes, since the stored date may hold an out-of-range day.
		int carry = m_time.getCarryDay();
		return carry == 0 ? m_date.normalizeComponents()
			: m_date.add(BigInteger.valueOf(carry));
	}
}
