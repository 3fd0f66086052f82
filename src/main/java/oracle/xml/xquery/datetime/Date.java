package oracle.xml.xquery.datetime;

import java.math.BigInteger;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * An xs:date value: year, month and day as written, plus an optional
 * timezone. The day may be out of range until normalizeComponents() is
 * called.
 */
public final class Date extends TimezonedQuantity
{
	/**
	 * Year, month and day are kept as written; toString prints them unchanged, so a date with an
	 * out-of-range day prints that day.
	 */
	private final BigInteger m_year;
	private final int m_month;
	private final int m_day;

	public Date(BigInteger year, int month, int day, DayTimeDuration tz)
	{
		super(tz);
		m_year = year;
		m_month = month;
		m_day = day;
	}

	public Date(int year, int month, int day, DayTimeDuration tz)
	{
		this(BigInteger.valueOf(year), month, day, tz);
	}

	public BigInteger getYear()
	{
		return m_year;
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
	 * Carries a day or month outside its range into the month and year.
	 */
	public Date normalizeComponents()
	{
		if(m_month >= 1 && m_month <= 12 && m_day >= 1
			&& m_day <= Arith.maximumDayInMonthFor(m_year, m_month))
			return this;
		// Out-of-range parts go through the day count, e.g. 2023-02-30 becomes 2023-03-02, and day
		// 0 of March becomes the last day of February. The timezone is kept.
		return fromEpochDay(toEpochDay(), getTimezone());
	}

	public Date add(BigInteger days)
	{
		// A null or zero count still normalizes, so add always returns in-range components.
		if(days == null || days.signum() == 0)
			return normalizeComponents();
		return fromEpochDay(toEpochDay() + days.longValue(), getTimezone());
	}

	/**
	 * Adds the whole days of the duration.
	 */
	public Date add(DayTimeDuration d)
	{
		// Only whole days count, truncated toward zero: -P1DT12H adds -1 day.
		return add(d.getDays());
	}

	/**
	 * Subtracts the whole days of the duration.
	 */
	public Date subtract(DayTimeDuration d)
	{
		return add(d.getDays().negate());
	}

	public Date adjustToTimezone(DayTimeDuration tz) throws XQueryException
	{
		// With no timezone on either side nothing moves, and the date is returned as is, even if
		// not normalized.
		if(tz == null && getTimezone() == null)
			return this;
		return asDateTime().adjustToTimezone(tz).getDateWithTimezone();
	}

	/**
	 * The date as seen in the given timezone, without a timezone.
	 */
	public Date removeTimezone(DayTimeDuration tz)
	{
		if(getTimezone() == null)
			return this;
		return midnight().removeTimezone(tz).getDateWithTimezone();
	}

	/**
	 * The dateTime at midnight of this date, in its timezone.
	 */
	public DateTime asDateTime() throws XQueryException
	{
		return midnight();
	}

	public int compareTo(Date d)
	{
		// Dates compare as the instants their days begin, not by their written fields.
		return midnight().compareTo(d.midnight());
	}

	public boolean equals(Object obj)
	{
		// Differently written dates for the same day are equal, e.g. 2023-02-29 and 2023-03-01
		// without a timezone.
		return obj instanceof Date && compareTo((Date)obj) == 0;
	}

	public int hashCode()
	{
		return midnight().hashCode();
	}

	public String toString()
	{
		StringBuilder ret = new StringBuilder(16);
		appendDate(ret, m_year, m_month, m_day);
		if(getTimezone() != null)
			appendTimezone(ret);
		return ret.toString();
	}

	private DateTime midnight()
	{
		return new DateTime(m_year, m_month, m_day, 0, 0, 0, 0, getTimezone());
	}

	static void appendDate(StringBuilder ret, BigInteger year, int month, int day)
	{
		// The sign goes before the padded magnitude, never inside the padding.
		if(year.signum() < 0)
		{
			ret.append('-');
			Util.append4(ret, year.negate());
		}
		else
			Util.append4(ret, year);
		ret.append('-');
		Util.append2(ret, month);
		ret.append('-');
		Util.append2(ret, day);
	}

	/**
	 * Days since 1970-01-01 in the proleptic Gregorian calendar; the month
	 * and day may be out of range.
	 */
	long toEpochDay()
	{
		// Months outside 1..12 carry into the year first, e.g. month 14 of 2023 counts as month 2
		// of 2024. The day is then added as an offset from day 1, so day 0 or day 40 simply shift
		// the count.
		long y = m_year.longValue() + Arith.fQuotient(m_month - 1, 12);
		int m = Arith.modulo(m_month - 1, 12) + 1;
		return toEpochDay(y, m, 1) + (m_day - 1);
	}

	static Date fromEpochDay(long epochDay, DayTimeDuration tz)
	{
		// Shifts the count so that day 0 is 0000-03-01. Each 400-year era of 146097 days then
		// starts in March and ends with the leap day. E.g. epochDay 0 gives era 4, doe 135080, yoe
		// 369, doy 306 and mp 10, hence 1970-01-01.
		long z = epochDay + 719468;
		long era = Math.floorDiv(z, 146097);
		long doe = z - era * 146097;
		// Year of era, 0..399, corrected for the leap days of the 4-, 100- and 400-year cycles.
		long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
		long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
		// March-based month index 0..11; 10 and 11 are January and February, which belong to the
		// next calendar year.
		long mp = (5 * doy + 2) / 153;
		int d = (int)(doy - (153 * mp + 2) / 5 + 1);
		int m = (int)(mp < 10 ? mp + 3 : mp - 9);
		long y = yoe + era * 400 + (m <= 2 ? 1 : 0);
		return new Date(BigInteger.valueOf(y), m, d, tz);
	}

	private static long toEpochDay(long y, int m, int d)
	{
		// January and February count as the last two months of the year before, as in
		// fromEpochDay, so the leap day falls at the end of the year.
		y -= m <= 2 ? 1 : 0;
		long era = Math.floorDiv(y, 400);
		long yoe = y - era * 400;
		// (153 * mp + 2) / 5 is the number of days before March-based month mp, e.g. 306 before
		// January (mp 10).
		long doy = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
		long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
		return era * 146097 + doe - 719468;
	}
}
