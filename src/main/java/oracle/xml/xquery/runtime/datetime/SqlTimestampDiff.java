/*
 * execute normalizes the unit string, reads the start and end arguments, converts each to a
 * LocalDateTime with local, and then maps the unit to a ChronoUnit whose between method does the
 * counting. The result is truncated to whole units and is negative when the end comes before the
 * start.
 */
package oracle.xml.xquery.runtime.datetime;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The number of whole intervals of a unit from one dateTime to another, as the SQL
 * TIMESTAMPDIFF function counts them. The unit is FRAC_SECOND, SECOND, MINUTE, HOUR, DAY, WEEK,
 * MONTH, QUARTER or YEAR, optionally prefixed with SQL_TSI_. An empty dateTime gives an empty
 * result.
 */
public class SqlTimestampDiff extends FunctionIterator {

    public SqlTimestampDiff(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected void init() throws XQueryException {
        super.init();
        // Exactly three arguments are required: the unit, the start and the end.
        assertArity(3, 3);
    }

    protected Token execute() throws XQueryException {
        // Units match regardless of case and surrounding spaces, and Locale.ROOT keeps the
        // upper-casing independent of the default locale.
        String unit = ((StringToken) m_subIters[0].next()).getStringValue().trim().toUpperCase(Locale.ROOT);
        // The eight-character prefix is stripped, so SQL_TSI_DAY and DAY select the same unit.
        if (unit.startsWith("SQL_TSI_")) {
            unit = unit.substring(8);
        }
        // The start is read before the end, and when the start is empty the end argument is never
        // read.
        Token a = m_subIters[1].next();
        if (a == null) {
            return null;
        }
        LocalDateTime start = local(((DateTimeToken) a.materialize()).getDateTimeValue());
        Token b = m_subIters[2].next();
        if (b == null) {
            return null;
        }
        LocalDateTime end = local(((DateTimeToken) b.materialize()).getDateTimeValue());
        // The unit is checked only after both dates are read, so an unknown unit with an empty
        // date returns empty and raises no error.
        ChronoUnit u;
        long factor = 1;
        if (unit.equals("FRAC_SECOND")) {
            u = ChronoUnit.MICROS;
        } else if (unit.equals("SECOND")) {
            u = ChronoUnit.SECONDS;
        } else if (unit.equals("MINUTE")) {
            u = ChronoUnit.MINUTES;
        } else if (unit.equals("HOUR")) {
            u = ChronoUnit.HOURS;
        } else if (unit.equals("DAY")) {
            u = ChronoUnit.DAYS;
        } else if (unit.equals("WEEK")) {
            u = ChronoUnit.WEEKS;
        } else if (unit.equals("MONTH")) {
            u = ChronoUnit.MONTHS;
        } else if (unit.equals("QUARTER")) {
            // Quarters are counted as months divided by three, e.g. 7 months gives 2 quarters, and
            // -7 gives -2 because long division truncates toward zero.
            u = ChronoUnit.MONTHS;
            factor = 3;
        } else if (unit.equals("YEAR")) {
            u = ChronoUnit.YEARS;
        } else {
            throw XQueryDynamicException.FN_BAD_ARG.create(m_sourceLoc, new Object[] { unit });
        }
        return m_tokenFactory.createInteger(u.between(start, end) / factor);
    }

    /**
     * Builds a LocalDateTime from the stored fields and drops any timezone, so both ends are
     * compared as wall-clock values exactly as stored.
     */
    private static LocalDateTime local(DateTime dt) {
        java.math.BigDecimal sec = dt.getSecond();
        int whole = sec.intValue();
        // Nanoseconds come from the fraction of the seconds, e.g. 12.345 gives whole 12 and nanos
        // 345000000, and intValue drops any digits past the ninth.
        int nanos = sec.subtract(java.math.BigDecimal.valueOf(whole)).movePointRight(9).intValue();
        // The year is narrowed with intValue, and LocalDateTime.of throws DateTimeException for
        // any field outside its range.
        return LocalDateTime.of(dt.getYear().intValue(), dt.getMonth(), dt.getDay(), dt.getHour(), dt.getMinute(), whole, nanos);
    }
}
