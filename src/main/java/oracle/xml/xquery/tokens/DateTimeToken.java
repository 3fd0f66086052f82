/*
 * Gives callers the DateTime object carried by a dateTime atomic token.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.DateTime;

/**
 * An xs:dateTime value.
 */
public interface DateTimeToken extends AtomicToken {
    public DateTime getDateTimeValue();
}
