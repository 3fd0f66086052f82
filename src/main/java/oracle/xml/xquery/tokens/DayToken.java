/*
 * Gives callers the GDay object carried by a gDay atomic token.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.GDay;

/**
 * An xs:gDay value.
 */
public interface DayToken extends AtomicToken {
    public GDay getGDayValue();
}
