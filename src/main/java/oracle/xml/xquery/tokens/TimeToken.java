/*
 * Marks xs:time tokens, whose value is a datetime Time object.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.Time;

/**
 * An xs:time value.
 */
public interface TimeToken extends AtomicToken {
    public Time getTimeValue();
}
