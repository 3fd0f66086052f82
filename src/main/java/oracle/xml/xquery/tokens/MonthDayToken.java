/*
 * Gives callers the GMonthDay object carried by a gMonthDay atomic token.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.GMonthDay;

/**
 * An xs:gMonthDay value.
 */
public interface MonthDayToken extends AtomicToken {
    public GMonthDay getGMonthDayValue();
}
