/*
 * Atomic token whose value is read as a GYear.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.GYear;

public interface YearToken extends AtomicToken {

    public GYear getGYearValue();
}
