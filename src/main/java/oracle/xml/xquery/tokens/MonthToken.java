/*
 * Gives callers the GMonth object carried by a gMonth atomic token.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.GMonth;

/**
 * An xs:gMonth value.
 */
public interface MonthToken extends AtomicToken {
    public GMonth getGMonthValue();
}
