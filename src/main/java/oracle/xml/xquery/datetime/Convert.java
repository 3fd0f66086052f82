/*
 * Converts between this package's XQuery date, time, partial-date and duration values and the Java
 * platform's java.sql, java.util and javax.xml.datatype types. Conversions into DateTime from a
 * Calendar, an XMLGregorianCalendar or raw components subtract the source offset from the
 * wall-clock time, normalize the result, and keep the offset as a DayTimeDuration in minutes.
 * Conversions to Calendar capture the default calendar's DST offset before clearing it and pass
 * that value to setTimezone, which either fixes an explicit offset or clears the zone fields. The
 * localize methods move a zoned value into a context timezone and then drop the zone. ConvertOra
 * parses interval strings by taking successive signed integer runs with one regular expression.
 */
package oracle.xml.xquery.datetime;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.Context;

public final class Convert {

    /**
     * The legacy java.util.Date and java.sql encodings count years from 1900 and months from 0,
     * while the types here use full years and months from 1.
     */
    private static final int JAVA_UTIL_DATE_YEAR_OFFSET = 1900;
    private static final int JAVA_UTIL_DATE_MONTH_OFFSET = 1;

    private static final TimeZone TZ_GMT = TimeZone.getTimeZone("GMT");

    public static Date toDate(java.sql.Date sqldate) {
        // The deprecated getters return year minus 1900 and a zero-based month; no timezone is
        // attached.
        return new Date(
            BigInteger.valueOf(sqldate.getYear() + JAVA_UTIL_DATE_YEAR_OFFSET),
            sqldate.getMonth() + JAVA_UTIL_DATE_MONTH_OFFSET,
            sqldate.getDate(),
            null);
    }

    public static DateTime toDateTime(java.util.Date jdate) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // The calendar is filled in the default timezone, and the delegated conversion takes the
        // offset from its zone fields.
        cal.setTime(jdate);
        return toDateTime(cal);
    }

    public static java.util.Date toDate(DateTime dateTime) {
        // Goes through toCalendar(DateTime), so any precision finer than milliseconds is dropped.
        return toCalendar(dateTime).getTime();
    }

    public static DateTime toDateTime(Timestamp ts) {
        return toDateTime(ts, new GregorianCalendar(), null);
    }

    public static DateTime toDateTime(Timestamp ts, Calendar cal,
                                      DayTimeDuration timezone) {
        // The fields are read in the supplied calendar's own zone and are not shifted. The
        // timezone argument is attached as given, and the one-argument form passes null.
        cal.clear();
        cal.setTimeInMillis(ts.getTime());
        Date date = new Date(BigInteger.valueOf(cal.get(Calendar.YEAR)),
            cal.get(Calendar.MONTH) + JAVA_UTIL_DATE_MONTH_OFFSET,
            cal.get(Calendar.DATE), null);
        // getNanos supplies the sub-second part as nanoseconds, hence the scale of 9.
        BigDecimal frac = Util.minScaleBigDecimal(ts.getNanos(), 9);
        Time time = new Time(cal.get(Calendar.HOUR_OF_DAY),
            cal.get(Calendar.MINUTE),
            cal.get(Calendar.SECOND), frac, timezone);
        return new DateTime(date, time);
    }

    public static DateTime toDateTime(Calendar cal) {
        int hour = 0;
        int minute = 0;
        DayTimeDuration tzOffset = null;
        if (hasTimezone(cal)) {
            int tz = extractTimezoneAsMinutes(cal);
            // Division and remainder both truncate toward zero, so their signs agree. For an
            // offset of -330 minutes, tz / 60 = -5 and tz % 60 = -30, which adds 5 hours and 30
            // minutes to the local time.
            hour -= tz / 60;
            minute -= tz % 60;
            tzOffset = new DayTimeDuration(tz);
        }
        hour += cal.get(Calendar.HOUR_OF_DAY);
        minute += cal.get(Calendar.MINUTE);
        int seconds = cal.get(Calendar.SECOND);
        int fractions = cal.get(Calendar.MILLISECOND);
        Time time = new Time(hour, minute, seconds, fractions, tzOffset);
        time.normalizeComponents();
        // The day is adjusted by the Time's day carry, and the Date is normalized afterwards, so a
        // shift across midnight or a month end moves the date.
        Date date = new Date(BigInteger.valueOf(cal.get(Calendar.YEAR)),
            cal.get(Calendar.MONTH) + JAVA_UTIL_DATE_MONTH_OFFSET,
            cal.get(Calendar.DATE) - time.getCarryDay(), null);
        return new DateTime(date.normalizeComponents(), time);
    }

    // The wall-clock time is shifted by the calendar's timezone offset before normalizing
    public static DateTime toDateTime(XMLGregorianCalendar cal) {
        int hour = 0;
        int minute = 0;
        DayTimeDuration tzOffset = null;
        // getTimezone reports the offset in minutes, or FIELD_UNDEFINED when the calendar has
        // none.
        final int effectiveTzOffset = cal.getTimezone();
        if (effectiveTzOffset != DatatypeConstants.FIELD_UNDEFINED) {
            hour -= effectiveTzOffset / 60;
            minute -= effectiveTzOffset % 60;
            tzOffset = new DayTimeDuration(effectiveTzOffset);
        }
        hour += cal.getHour();
        minute += cal.getMinute();
        int seconds = cal.getSecond();
        BigDecimal frac = cal.getFractionalSecond();
        Time time = new Time(hour, minute, seconds, frac, tzOffset);
        time.normalizeComponents();
        Date date = new Date(cal.getEonAndYear(), cal.getMonth(),
            cal.getDay() - time.getCarryDay(), null);
        return new DateTime(date.normalizeComponents(), time);
    }

    public static DateTime toDateTime(
            int year, int month, int day,
            int hour, int minute, int second, BigDecimal fraction,
            int offsetHour, int offsetMinute,
            boolean hasTimezone) {
        DayTimeDuration tzOffset = null;
        if (hasTimezone) {
            // The offset is stored in minutes, while hour and minute are shifted separately. For
            // offsetHour -5 and offsetMinute 0, the hour goes up by 5 before normalization.
            int offset = offsetHour * 60 + offsetMinute;
            tzOffset = new DayTimeDuration(offset);
            hour -= offsetHour;
            minute -= offsetMinute;
        }
        Time time = new Time(hour, minute , second, fraction, tzOffset);
        time.normalizeComponents();
        Date date = new Date(year, month, day - time.getCarryDay(), null);
        return new DateTime(date.normalizeComponents(), time);
    }



    public static Time toTime(java.sql.Time sqldate) {
        // The deprecated getters supply no fraction and no timezone, so both are null.
        return new Time(sqldate.getHours(), sqldate.getMinutes(),
                        sqldate.getSeconds(), null, null);
    }

    public static Calendar toCalendar(Date date) {
        // The DST offset is read from the current instant in the default zone before clear(),
        // because setTimezone compares it with the offset the cleared calendar reports.
        Calendar cal = Calendar.getInstance();
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        cal.clear();
        cal.set(Calendar.YEAR, date.getYear().intValue());
        cal.set(Calendar.MONTH, date.getMonth() - JAVA_UTIL_DATE_MONTH_OFFSET);
        cal.set(Calendar.DATE, date.getDay());
        setTimezone(cal, date.getTimezone(), dstOffset);
        return cal;
    }

    public static Calendar toCalendar(Time time) {
        Calendar cal = Calendar.getInstance();
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        cal.clear();
        cal.set(Calendar.HOUR_OF_DAY, time.getHour());
        cal.set(Calendar.MINUTE, time.getMinute());
        int seconds = time.getSecond().intValue();  // loses fraction
        cal.set(Calendar.SECOND, seconds);
        setTimezone(cal, time.getTimezone(), dstOffset);
        return cal;
    }

    public static Calendar toCalendar(DateTime dateTime) {
        Calendar cal = Calendar.getInstance();
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        cal.clear();
        cal.set(Calendar.YEAR, dateTime.getYear().intValue());
        cal.set(Calendar.MONTH, dateTime.getMonth() - JAVA_UTIL_DATE_MONTH_OFFSET);
        cal.set(Calendar.DATE, dateTime.getDay());
        cal.set(Calendar.HOUR_OF_DAY, dateTime.getHour());
        cal.set(Calendar.MINUTE, dateTime.getMinute());
        BigDecimal sec = dateTime.getSecond();
        // The seconds are split into whole seconds and truncated milliseconds: 12.3456 gives 12
        // seconds and 345 ms.
        int seconds = sec.intValue();
        BigDecimal millisDecimal = sec.subtract(BigDecimal.valueOf(seconds)).
                                       movePointRight(3);
        int millis = millisDecimal.intValue();
        cal.set(Calendar.SECOND, seconds);
        cal.set(Calendar.MILLISECOND, millis);
        setTimezone(cal, dateTime.getTimezone(), dstOffset);
        return cal;
    }

    public static XMLGregorianCalendar toXMLGregorianCalendar(
            DateTime dateTime, DatatypeFactory factory) {
        DayTimeDuration tz = dateTime.getTimezone();
        BigDecimal sec = dateTime.getSecond();
        int seconds = sec.intValue();
        // frac is only the part after the whole seconds, which the factory takes separately from
        // the integer seconds.
        BigDecimal frac = sec.subtract(BigDecimal.valueOf(seconds));
        return factory.newXMLGregorianCalendar(
            dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(),
            dateTime.getHour(), dateTime.getMinute(), seconds, frac,
            toXMLGregorianCalendarTimeZone(tz));
    }

    public static int toXMLGregorianCalendarTimeZone(DayTimeDuration tz) {
        // The offset's whole seconds are divided by 60 into the minutes an XML calendar expects,
        // truncating any leftover seconds.
        return tz != null
               ? tz.getDecimalValue().toBigInteger().intValue() / 60
               : DatatypeConstants.FIELD_UNDEFINED;
    }

    /**
     * Only the year and month are set; every other field keeps the default left by clear().
     */
    public static Calendar toCalendar(GYearMonth gyearMonth) {
        Calendar cal = Calendar.getInstance();
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        cal.clear();
        cal.set(Calendar.YEAR, gyearMonth.getYear().intValue());
        cal.set(Calendar.MONTH, gyearMonth.getMonth() - JAVA_UTIL_DATE_MONTH_OFFSET);
        setTimezone(cal, gyearMonth.getTimezone(), dstOffset);
        return cal;
    }

    /**
     * Only the month is set, so the year and day keep the defaults from clear().
     */
    public static Calendar toCalendar(GMonth gmonth) {
        Calendar cal = Calendar.getInstance();
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        cal.clear();
        cal.set(Calendar.MONTH, gmonth.getMonth() - JAVA_UTIL_DATE_MONTH_OFFSET);
        setTimezone(cal, gmonth.getTimezone(), dstOffset);
        return cal;
    }

    public static Calendar toCalendar(GYear gyear) {
        Calendar cal = Calendar.getInstance();
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        cal.clear();
        cal.set(Calendar.YEAR, gyear.getYear().intValue());
        setTimezone(cal, gyear.getTimezone(), dstOffset);
        return cal;
    }

    public static Calendar toCalendar(GMonthDay gMonthDay) {
        Calendar cal = Calendar.getInstance();
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        cal.clear();
        cal.set(Calendar.DATE, gMonthDay.getDay());
        cal.set(Calendar.MONTH, gMonthDay.getMonth() - JAVA_UTIL_DATE_MONTH_OFFSET);
        setTimezone(cal, gMonthDay.getTimezone(), dstOffset);
        return cal;
    }

    public static Calendar toCalendar(GDay gDay) {
        Calendar cal = Calendar.getInstance();
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        cal.clear();
        cal.set(Calendar.DATE, gDay.getDay());
        setTimezone(cal, gDay.getTimezone(), dstOffset);
        return cal;
    }

    public static java.sql.Date toSqlDate(Date date) {
        // The deprecated constructor takes year minus 1900 and a zero-based month; the timezone is
        // dropped.
        int y = date.getYear().intValue() - JAVA_UTIL_DATE_YEAR_OFFSET;
        int m = date.getMonth() - JAVA_UTIL_DATE_MONTH_OFFSET;
        int d = date.getDay();
        java.sql.Date out = new java.sql.Date(y, m, d);
        return out;
    }

    public static java.sql.Time toSqlTime(Time time) {
        int h = time.getHour();
        int m = time.getMinute();
        // Truncates the seconds, so the fraction is lost.
        int s = time.getSecond().intValue();
        java.sql.Time out = new java.sql.Time(h, m, s);
        return out;
    }

    public static Timestamp toSqlTimestamp(DateTime dateTime) {
        int y = dateTime.getYear().intValue() - JAVA_UTIL_DATE_YEAR_OFFSET;
        int m = dateTime.getMonth() - JAVA_UTIL_DATE_MONTH_OFFSET;
        int d = dateTime.getDay();

        int h = dateTime.getHour();
        int min = dateTime.getMinute();
        BigDecimal sec = dateTime.getSecond();  // includes fraction

        // The second is split without rounding: 12.3456789012 gives secOnly 12 and nanos
        // 0.345678901, whose unscaled value 345678901 is the nanosecond count.
        BigDecimal secOnly = sec.setScale(0, BigDecimal.ROUND_DOWN);
        BigDecimal nanos = sec.subtract(secOnly).setScale(9, BigDecimal.ROUND_DOWN);

        int s = secOnly.intValue();
        int frac = nanos.unscaledValue().intValue();

        return new Timestamp(y, m, d, h, min, s, frac);
    }

    public static GYear toGYear(Calendar cal) {
        final int year = cal.get(Calendar.YEAR);
        // An offset is attached only when the calendar's ZONE_OFFSET is set, so a calendar
        // produced by setTimezone with no zone yields a null timezone.
        final DayTimeDuration tz = hasTimezone(cal)
            ? new DayTimeDuration(extractTimezoneAsMinutes(cal))
            : null;
        return new GYear(BigInteger.valueOf(year), tz);
    }

    public static GYearMonth toGYearMonth(Calendar cal) {
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH) + JAVA_UTIL_DATE_MONTH_OFFSET;
        final DayTimeDuration tz = hasTimezone(cal)
            ? new DayTimeDuration(extractTimezoneAsMinutes(cal))
            : null;
        return new GYearMonth(BigInteger.valueOf(year), month, tz);
    }

    public static GMonth toGMonth(Calendar cal) {
        final int month = cal.get(Calendar.MONTH) + JAVA_UTIL_DATE_MONTH_OFFSET;
        final DayTimeDuration tz = hasTimezone(cal)
            ? new DayTimeDuration(extractTimezoneAsMinutes(cal))
            : null;
        return new GMonth(month, tz);
    }

    public static GDay toGDay(Calendar cal) {
        final int day = cal.get(Calendar.DAY_OF_MONTH);
        final DayTimeDuration tz = hasTimezone(cal)
            ? new DayTimeDuration(extractTimezoneAsMinutes(cal))
            : null;
        return new GDay(day, tz);
    }

    public static GMonthDay toGMonthDay(Calendar cal) {
        final int month = cal.get(Calendar.MONTH) + JAVA_UTIL_DATE_MONTH_OFFSET;
        final int day = cal.get(Calendar.DAY_OF_MONTH);
        final DayTimeDuration tz = hasTimezone(cal)
            ? new DayTimeDuration(extractTimezoneAsMinutes(cal))
            : null;
        return new GMonthDay(month, day, tz);
    }

    public static DayTimeDuration toDayTimeDuration(TimeZone tz, Calendar cal) {
        long millis = cal.getTimeInMillis();
        // The offset is taken at the calendar's instant, so daylight saving for that date is
        // included; milliseconds are divided down to minutes.
        int offset = tz.getOffset(millis) / 1000 / 60;  // minutes
        return new DayTimeDuration(offset);
    }

    public static Duration toDuration(javax.xml.datatype.Duration interval) {

        final int signum = interval.getSign();
        // A zero-length interval returns early as Duration.ZERO.
        if (signum == 0) {
            return Duration.ZERO;
        }

        // An XML duration stores magnitudes with a separate sign, so each part is built only when
        // one of its fields is present and is negated when the sign is negative.
        final BigInteger years = (BigInteger)interval.getField(DatatypeConstants.YEARS);
        final BigInteger months = (BigInteger)interval.getField(DatatypeConstants.MONTHS);
        YearMonthDuration yearMonth = null;
        if (years != null || months != null) {
            yearMonth = new YearMonthDuration(years, months);
            if (signum < 0) {
                yearMonth = yearMonth.negate();
            }
        }

        final BigInteger days = (BigInteger)interval.getField(DatatypeConstants.DAYS);
        final BigInteger hours = (BigInteger)interval.getField(DatatypeConstants.HOURS);
        final BigInteger minutes = (BigInteger)interval.getField(DatatypeConstants.MINUTES);
        final BigDecimal seconds = (BigDecimal)interval.getField(DatatypeConstants.SECONDS);
        DayTimeDuration dayTime = null;
        if (days != null || hours != null || minutes != null || seconds != null) {
            dayTime = new DayTimeDuration(days, hours, minutes, seconds);
            if (signum < 0) {
                dayTime = dayTime.negate();
            }
        }

        return new Duration(yearMonth, dayTime);
    }

    public static javax.xml.datatype.Duration toDuration(Duration interval,
            DatatypeFactory factory) {
        final boolean negative = interval.isNegative();
        final javax.xml.datatype.Duration duration;
        // There are three cases. With no day-time part, the year-month factory takes absolute
        // values plus a sign flag. With no year-month part, the lexical form from toString is
        // parsed. Otherwise the full factory takes every field as a magnitude.
        if (!interval.hasDayTime()) {
            YearMonthDuration yearMonth = interval.getYearMonth();
            BigInteger years = yearMonth.getYears();
            BigInteger months = yearMonth.getMonths();
            duration = factory.newDurationYearMonth(!negative, years.abs(), months.abs());
        }
        else if (!interval.hasYearMonth()) {
            duration = factory.newDurationDayTime(interval.toString());
        }
        else {
            YearMonthDuration yearMonth = interval.getYearMonth();
            BigInteger years = yearMonth.getYears();
            BigInteger months = yearMonth.getMonths();
            DayTimeDuration dayTime = interval.getDayTime();
            BigInteger days = dayTime.getDays();
            BigInteger hours = dayTime.getHours();
            BigInteger minutes = dayTime.getMinutes();
            BigDecimal seconds = dayTime.getSeconds();
            duration = factory.newDuration(!negative, years.abs(), months.abs(),
                days.abs(), hours.abs(), minutes.abs(), seconds.abs());
        }
        return duration;
    }


    private static boolean hasTimezone(Calendar cal) {
        // True whether the offset was set explicitly or computed by the calendar; false after
        // setTimezone clears it.
        return cal.isSet(Calendar.ZONE_OFFSET);
    }

    private static int extractTimezoneAsMinutes(Calendar cal) {
        int tz = cal.get(Calendar.ZONE_OFFSET);
        if (cal.isSet(Calendar.DST_OFFSET)) {
            tz += cal.get(Calendar.DST_OFFSET);   // for DST support
        }
        // Milliseconds become minutes: a ZONE_OFFSET of 3,600,000 plus a DST_OFFSET of 3,600,000
        // gives 120.
        tz /= 1000*60;
        return tz;
    }

    private static void setTimezone(Calendar cal, DayTimeDuration tz, int dstOffset) {
        if (tz != null) {
            // For an offset of 5 hours 30 minutes this gives (5 * 60 + 30) * 60,000 = 19,800,000
            // ms. DST is zeroed so that the total offset equals the given one.
            int millis = (tz.getHours().intValue() * 60 + tz.getMinutes().intValue()) * 60*1000;
            cal.set(Calendar.ZONE_OFFSET, millis);
            cal.set(Calendar.DST_OFFSET, 0);
        } else { 
            // Compensate for the difference between the calendar's DST offset
            // and the one captured before the calendar was cleared
            int adjust = cal.get(cal.DST_OFFSET) - dstOffset;
            if (adjust != 0) {
                cal.add(Calendar.MILLISECOND, adjust); // change date
            }
            // Clearing both zone fields makes hasTimezone false for this calendar, which marks the
            // value as having no timezone.
            cal.clear(Calendar.ZONE_OFFSET);
            cal.clear(Calendar.DST_OFFSET);
        }
    }

    public static DateTime localize(DateTime t, Context context) {
        // Values without a timezone are returned unchanged. Otherwise the value is moved to the
        // context timezone and the zone is removed, and an XQueryException is rethrown as an
        // unchecked IllegalArgumentException carrying it as the cause.
        if (t.getTimezone() == null) {
            return t;
        }
        try {
            DayTimeDuration tz = context.getTimeZone();
            return t.adjustToTimezone(tz).removeTimezone(tz);
        }
        catch (XQueryException e) {
            IllegalArgumentException iae = new IllegalArgumentException();
            iae.initCause(e);
            throw iae;
        }
    }

    public static DateTime localize2(DateTime t, Context context) {
        if (t.getTimezone() == null) {
            return t;
        }
        try {
            // Unlike localize, the offset comes from the context's current-time zone evaluated at
            // t's own instant, so the daylight-saving state of t's date applies.
            TimeZone tz = context.getCurrentTime().getTimeZone();
            Calendar cal = toCalendar(t);
            DayTimeDuration dur = Convert.toDayTimeDuration(tz, cal);
            return t.adjustToTimezone(dur).removeTimezone(dur);
        }
        catch (XQueryException e) {
            IllegalArgumentException iae = new IllegalArgumentException();
            iae.initCause(e);
            throw iae;
        }
    }

    public static Time localize(Time t, Context context) {
        if (t.getTimezone() == null) {
            return t;
        }
        try {
            DayTimeDuration tz = context.getTimeZone();
            // A new one-element array is passed to removeTimezone and is not read afterwards.
            return t.adjustToTimezone(tz).removeTimezone(tz, new BigInteger[1]);
        }
        catch (XQueryException e) {
            IllegalArgumentException iae = new IllegalArgumentException();
            iae.initCause(e);
            throw iae;
        }
    }

    public static Date localize(Date t, Context context) {
        if (t.getTimezone() == null) {
            return t;
        }
        try {
            DayTimeDuration tz = context.getTimeZone();
            return t.adjustToTimezone(tz).removeTimezone(tz);
        }
        catch (XQueryException e) {
            IllegalArgumentException iae = new IllegalArgumentException();
            iae.initCause(e);
            throw iae;
        }
    }

    public static DayTimeDuration getTimeZone(Calendar cal) {
        // Both fields are read whether set or not: a ZONE_OFFSET of -18,000,000 ms with a
        // DST_OFFSET of 3,600,000 gives -14,400 s, which is -240 minutes.
        long rawOffset = cal.get(Calendar.ZONE_OFFSET);
        long dstOffset = cal.get(Calendar.DST_OFFSET);
        long totalOffsetInSeconds = (rawOffset + dstOffset) / 1000;
        long totalMinutes = totalOffsetInSeconds / 60;
        return new DayTimeDuration((int)totalMinutes);
    }

    public static final class ConvertOra {

        /**
         * Each find returns the next run of digits with an optional leading minus; every other
         * character acts as a separator.
         */
        public static final Pattern RE_INTEGER = Pattern.compile("([\\-])?(\\d+)");

        public static YearMonthDuration parseIntervalYM(String value) throws ParseException {
            final Matcher m = RE_INTEGER.matcher(value);
            final String first = findNextMatch(m);
            // Only the first number carries the sign of the whole interval. For "-02-06" the
            // second match is "-06", which Math.abs turns into 6 months before the result is
            // negated.
            final boolean isNegative = isNegativeNumber(first);
            final int years = Math.abs(parseInteger(first));
            final int months = Math.abs(findNextInteger(m));
            YearMonthDuration yearMonth = new YearMonthDuration(years, months);
            if (isNegative) {
                yearMonth = yearMonth.negate();
            }
            return yearMonth;
        }

        public static DayTimeDuration parseIntervalDS(String value) throws ParseException {
            final Matcher m = RE_INTEGER.matcher(value);
            final String first = findNextMatch(m);
            final boolean isNegative = isNegativeNumber(first);
            final int days = Math.abs(parseInteger(first));
            final int hours = findNextInteger(m);
            final int minutes = findNextInteger(m);
            final int seconds = findNextInteger(m);
            BigDecimal fraction = null;
            // An optional fifth digit run is taken as the fractional seconds, since the dot before
            // it is not matched.
            if (m.find()) {
                fraction = parseSecondFractions(m.group());
            }
            // The total is computed in long before wrapping. For "-3 04:05:06.5" it is ((3 * 24 +
            // 4) * 60 + 5) * 60 + 6 = 273,906 seconds with fraction 0.5, and the result is then
            // negated.
            final BigInteger seconds2 = BigInteger.valueOf((((long) days * 24 + hours) * 60 + minutes) * 60 + seconds);
            DayTimeDuration dayTime = new DayTimeDuration(seconds2, fraction);
            if (isNegative) {
                dayTime = dayTime.negate();
            }
            return dayTime;
        }

        public static String findNextMatch(Matcher m) throws ParseException {
            if (!m.find()) {
                // An absent number fails with an empty message and offset 0; parseInteger reports
                // digit runs beyond int range the same way.
                throw new ParseException("", 0);
            }
            return m.group();
        }

        public static int findNextInteger(Matcher m) throws ParseException {
            return parseInteger(findNextMatch(m));
        }

        public static int parseInteger(final String s) throws ParseException {
            try {
                return Integer.parseInt(s);
            }
            catch (NumberFormatException e) {
                throw new ParseException("", 0);
            }
        }

        public static BigDecimal parseSecondFractions(String s) throws ParseException {
            // The scale counts leading zeros, so "05" gives 0.05. Trailing zeros are stripped, so
            // "500" gives 5 at scale 1, which is 0.5. All zeros give null.
            int frac = parseInteger(s);
            if (frac == 0) {
                return null;
            }
            int scale = s.length();
            while (frac % 10 == 0) {
                scale--;
                frac /= 10;
            }
            return BigDecimal.valueOf(frac, scale);
        }

        public static boolean isNegativeNumber(final String s) {
            return s.charAt(0) == '-';
        }

    }

}
