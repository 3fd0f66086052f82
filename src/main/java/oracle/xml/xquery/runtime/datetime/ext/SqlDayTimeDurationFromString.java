/*
 * Reads an xs:dayTimeDuration from day-to-second interval text. SqlDurationFromString reuses
 * dayTime as well. Any IllegalArgumentException, including NumberFormatException from the number
 * parsers, becomes the cast error in SqlLiteral's execute.
 */
package oracle.xml.xquery.runtime.datetime.ext;

import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Reads an xs:dayTimeDuration from a SQL day-to-second interval literal, [+|-]d hh:mm:ss[.f...].
 */
public class SqlDayTimeDurationFromString extends SqlLiteral {

    public SqlDayTimeDurationFromString(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected String typeName() {
        return "xs:dayTimeDuration";
    }

    protected Token parse(String literal) throws XQueryException {
        return m_tokenFactory.createDayTimeDuration(dayTime(literal));
    }

    /**
     * The sign is removed first and applied only to the final total, so the day, hour, minute and
     * second parts must be unsigned.
     */
    static DayTimeDuration dayTime(String literal) {
        String s = unsigned(literal);
        int space = s.indexOf(' ');
        java.math.BigDecimal days = java.math.BigDecimal.ZERO;
        String time = s;
        // Without a space the whole text is the time part, and days stay zero.
        if (space > 0) {
            days = new java.math.BigDecimal(s.substring(0, space));
            time = s.substring(space + 1).trim();
        }
        String[] parts = time.split(":");
        // Exactly three colon-separated parts are required; for example, 02:03 fails.
        if (parts.length != 3) {
            throw new IllegalArgumentException(literal);
        }
        int hours = Integer.parseInt(parts[0]);
        int minutes = Integer.parseInt(parts[1]);
        java.math.BigDecimal seconds = new java.math.BigDecimal(parts[2]);
        // Hours must be 0 to 23, minutes 0 to 59, and seconds at least 0 and below 60, fractions
        // allowed.
        if (hours < 0 || hours > 23 || minutes < 0 || minutes > 59 || seconds.signum() < 0 || seconds.compareTo(java.math.BigDecimal.valueOf(60)) >= 0) {
            throw new IllegalArgumentException(literal);
        }
        // For -1 02:03:04.5 the total is 86400 + 7200 + 180 + 4.5 = 93784.5 seconds, and the sign
        // then makes it -93784.5.
        java.math.BigDecimal total = days.multiply(java.math.BigDecimal.valueOf(86400))
            .add(java.math.BigDecimal.valueOf(hours * 3600L + minutes * 60L)).add(seconds);
        return new DayTimeDuration((sign(literal) < 0) ? total.negate() : total);
    }
}
