/*
 * Gives callers the Date object carried by a date atomic token.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.Date;

/**
 * An xs:date value.
 */
public interface DateToken extends AtomicToken {
    public Date getDateValue();
}
