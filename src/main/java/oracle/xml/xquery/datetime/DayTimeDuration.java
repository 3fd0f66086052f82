/*
 * Stores the whole duration as one BigDecimal count of seconds and derives days, hours, minutes
 * and seconds from it by truncating division and remainder, so every part of a negative duration
 * is negative or zero. Arithmetic returns new instances and never changes this one. Equality uses
 * compareTo, which ignores BigDecimal scale, and hashCode strips trailing zeros to agree with it.
 */
package oracle.xml.xquery.datetime;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * An xs:dayTimeDuration value: a signed number of seconds. The component
 * getters return signed parts that all carry the sign of the whole.
 */
public final class DayTimeDuration implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final BigDecimal SIXTY = BigDecimal.valueOf(60);
	private static final BigDecimal SECONDS_PER_HOUR = BigDecimal.valueOf(3600);
	private static final BigDecimal SECONDS_PER_DAY = BigDecimal.valueOf(86400);

	public static final DayTimeDuration ZERO = new DayTimeDuration(BigDecimal.ZERO);

	private final BigDecimal m_seconds;

	/**
	 * A timezone offset given in minutes.
	 */
	public DayTimeDuration(int minutes)
	{
		// The product is taken as a long, so a large int count of minutes cannot overflow before
		// widening.
		this(BigDecimal.valueOf(minutes * 60L));
	}

	public DayTimeDuration(int hours, int minutes)
	{
		// The parts are not sign-matched: (-5, 0) gives -18000 seconds, but (1, -30) gives 1800.
		this(BigDecimal.valueOf((hours * 60L + minutes) * 60L));
	}

	public DayTimeDuration(BigDecimal seconds)
	{
		m_seconds = seconds;
	}

	/**
	 * @param fraction the fraction of a second, with the sign of seconds; may
	 *                 be null
	 */
	public DayTimeDuration(BigInteger seconds, BigDecimal fraction)
	{
		this(fraction == null ? new BigDecimal(seconds)
			: new BigDecimal(seconds).add(fraction));
	}

	public DayTimeDuration(BigInteger days, BigInteger hours,
		BigInteger minutes, BigDecimal seconds)
	{
		// Folds days into hours, minutes and seconds: 1 day, 2 hours, 3 minutes, 4.5 seconds gives
		// ((1*24+2)*60+3)*60+4.5 = 93784.5.
		this(new BigDecimal(days.multiply(BigInteger.valueOf(24))
			.add(hours).multiply(BigInteger.valueOf(60))
			.add(minutes).multiply(BigInteger.valueOf(60))).add(seconds));
	}

	public BigInteger getDays()
	{
		return wholeUnits(SECONDS_PER_DAY);
	}

	public BigInteger getHours()
	{
		// For -93784.5 seconds: wholeUnits(3600) is -26, and -26 remainder 24 is -2; getDays gives
		// -1 and getMinutes gives -1563 remainder 60 = -3.
		return wholeUnits(SECONDS_PER_HOUR).remainder(BigInteger.valueOf(24));
	}

	public BigInteger getMinutes()
	{
		return wholeUnits(SIXTY).remainder(BigInteger.valueOf(60));
	}

	/**
	 * @return the seconds part, with its fraction
	 */
	public BigDecimal getSeconds()
	{
		// BigDecimal remainder keeps the sign of the dividend and the fraction, so -93784.5 gives
		// -4.5.
		return m_seconds.remainder(SIXTY);
	}

	/**
	 * @return the whole duration in seconds
	 */
	public BigDecimal getDecimalValue()
	{
		return m_seconds;
	}

	public boolean isNegative()
	{
		return m_seconds.signum() < 0;
	}

	public DayTimeDuration negate()
	{
		// A zero duration returns itself, so ZERO.negate() is ZERO.
		return m_seconds.signum() == 0 ? this : new DayTimeDuration(m_seconds.negate());
	}

	public DayTimeDuration add(DayTimeDuration d)
	{
		return new DayTimeDuration(m_seconds.add(d.m_seconds));
	}

	public DayTimeDuration subtract(DayTimeDuration d)
	{
		return new DayTimeDuration(m_seconds.subtract(d.m_seconds));
	}

	public int compareTo(DayTimeDuration d)
	{
		return m_seconds.compareTo(d.m_seconds);
	}

	public boolean equals(Object obj)
	{
		return obj instanceof DayTimeDuration
			&& compareTo((DayTimeDuration)obj) == 0;
	}

	public int hashCode()
	{
		// BigDecimal.hashCode depends on scale, so 1.0 and 1.00 would differ though compareTo
		// calls them equal; stripping trailing zeros removes that, and zero is mapped straight to
		// 0 so every zero hashes alike.
		return m_seconds.signum() == 0 ? 0 : m_seconds.stripTrailingZeros().hashCode();
	}

	/**
	 * The ISO 8601 form, e.g. -P1DT2H3M4.5S; zero gives PT0S.
	 */
	public String toString()
	{
		if(m_seconds.signum() == 0)
			return "PT0S";

		StringBuilder ret = new StringBuilder(20);
		if(m_seconds.signum() < 0)
			ret.append('-');
		ret.append('P');

		// The parts come from the absolute value, so the single leading minus is the only sign:
		// -93784.5 seconds prints as -P1DT2H3M4.5S.
		DayTimeDuration abs = m_seconds.signum() < 0 ? negate() : this;
		BigInteger days = abs.getDays();
		BigInteger hours = abs.getHours();
		BigInteger minutes = abs.getMinutes();
		BigDecimal seconds = abs.getSeconds();

		if(days.signum() != 0)
			ret.append(days).append('D');
		// The T section is written only if some time part is non-zero, so 86400 seconds prints as
		// P1D.
		if(hours.signum() != 0 || minutes.signum() != 0 || seconds.signum() != 0)
		{
			ret.append('T');
			if(hours.signum() != 0)
				ret.append(hours).append('H');
			if(minutes.signum() != 0)
				ret.append(minutes).append('M');
			if(seconds.signum() != 0)
				ret.append(seconds.stripTrailingZeros().toPlainString()).append('S');
		}
		return ret.toString();
	}

	private BigInteger wholeUnits(BigDecimal unit)
	{
		// RoundingMode.DOWN truncates toward zero, which is what gives negative durations their
		// negative parts.
		return m_seconds.divide(unit, 0, RoundingMode.DOWN).toBigInteger();
	}
}
