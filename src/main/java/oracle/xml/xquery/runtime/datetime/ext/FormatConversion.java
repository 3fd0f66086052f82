/*
 * Shared base for the pattern-driven conversions. execute reads the pattern, the value and an
 * optional locale tag from the argument iterators, builds a non-lenient SimpleDateFormat bound to
 * UTC, and hands it to the subclass's convert. The parsing subclasses call parse and then toDate,
 * toTime or toDateTime to turn the resulting UTC calendar into values with a null timezone. The
 * formatting subclasses call format with the value's fields. Both directions use the same UTC
 * zone, so no daylight saving or local offset shifts the fields between text and value.
 */
package oracle.xml.xquery.runtime.datetime.ext;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.Time;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Converts between strings and date, time and dateTime values by a java.text.SimpleDateFormat
 * pattern, in the locale given by the optional third argument. Values have no timezone.
 */
public abstract class FormatConversion extends FunctionIterator {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    protected FormatConversion(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected void init() throws XQueryException {
        super.init();
        // The first argument is the pattern, the second the value, and an optional third the
        // locale.
        assertArity(2, 3);
    }

    /**
     * Converts the value, the second argument, by the pattern.
     */
    protected abstract Token convert(SimpleDateFormat format, Token value) throws XQueryException;

    protected Token execute() throws XQueryException {
        Token f = m_subIters[0].next();
        // An empty pattern gives an empty result before the value iterator is read; an empty value
        // likewise gives an empty result.
        if (f == null) {
            return null;
        }
        String pattern = ((StringToken) f).getStringValue();
        Token value = m_subIters[1].next();
        if (value == null) {
            return null;
        }
        value = value.materialize();
        Locale locale = Locale.getDefault();
        if (m_subIters.length > 2) {
            Token l = m_subIters[2].next();
            if (l != null) {
                // Underscores become hyphens, so a tag such as en_US is read as en-US. An empty
                // third argument keeps the JVM default locale.
                locale = Locale.forLanguageTag(((StringToken) l).getStringValue().replace('_', '-'));
            }
        }
        SimpleDateFormat format;
        try {
            format = new SimpleDateFormat(pattern, locale);
        } catch (IllegalArgumentException e) {
            // An invalid pattern becomes the bad-argument error that names the pattern.
            throw XQueryDynamicException.FN_BAD_ARG.create(m_sourceLoc, e, new Object[] { pattern });
        }
        // UTC has no daylight-saving gaps, and non-lenient mode rejects out-of-range fields such
        // as month 13 instead of rolling them into the next year.
        format.setTimeZone(UTC);
        format.setLenient(false);
        return convert(format, value);
    }

    /**
     * Parses the whole string by the pattern into a calendar in UTC.
     */
    protected Calendar parse(SimpleDateFormat format, String s, String type) throws XQueryException {
        ParsePosition pos = new ParsePosition(0);
        java.util.Date d = format.parse(s, pos);
        // A null result means nothing parsed. An index short of the end means trailing text:
        // pattern yyyy-MM-dd against 2020-01-01x stops at index 10 of 11. Either case raises the
        // cast error naming the target type.
        if (d == null || pos.getIndex() != s.length()) {
            throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(m_sourceLoc, new Object[] { s, type });
        }
        Calendar cal = new GregorianCalendar(UTC);
        cal.setTime(d);
        return cal;
    }

    protected static Date toDate(Calendar cal) {
        int year = cal.get(Calendar.YEAR);
        // Calendar counts BC years upward from 1, while the value's year uses 0 for 1 BC. So BC
        // year 1 becomes 0 and BC year 5 becomes -4.
        if (cal.get(Calendar.ERA) == GregorianCalendar.BC) {
            year = 1 - year;
        }
        // Calendar MONTH is zero-based, so adding 1 gives months 1 to 12. The null last argument
        // leaves the value without a timezone.
        return new Date(year, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), null);
    }

    protected static Time toTime(Calendar cal) {
        return new Time(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND),
            cal.get(Calendar.MILLISECOND), null);
    }

    /**
     * Formats calendar fields by the pattern.
     */
    protected static String format(SimpleDateFormat format, BigInteger year, int month, int day,
            int hour, int minute, BigDecimal second) {
        Calendar cal = new GregorianCalendar(UTC);
        // clear resets every field to its default so that none keeps the current time.
        cal.clear();
        int y = year.intValue();
        // This inverts toDate: year 0 becomes BC 1, and -4 becomes BC 5.
        if (y <= 0) {
            cal.set(Calendar.ERA, GregorianCalendar.BC);
            y = 1 - y;
        }
        cal.set(Calendar.YEAR, y);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second.intValue());
        // Only the fraction of the second is scaled to milliseconds and then truncated. For
        // example, 12.3456 gives 0.3456, which becomes 345.6 and then 345.
        cal.set(Calendar.MILLISECOND, second.subtract(new BigDecimal(second.intValue())).movePointRight(3).intValue());
        return format.format(cal.getTime());
    }

    /**
     * The date and the time both come from the same calendar instant.
     */
    protected static DateTime toDateTime(Calendar cal) {
        return new DateTime(toDate(cal), toTime(cal));
    }
}
