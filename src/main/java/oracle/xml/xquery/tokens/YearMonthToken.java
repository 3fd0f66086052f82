/*
 * Atomic token whose value is read as a GYearMonth.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.GYearMonth;

public interface YearMonthToken extends AtomicToken {

    public GYearMonth getGYearMonthValue();
}
