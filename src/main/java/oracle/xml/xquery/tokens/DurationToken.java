package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.Duration;

/**
 * An xs:duration, xs:dayTimeDuration or xs:yearMonthDuration value.
 */
public interface DurationToken extends AtomicToken {
    /**
     * One accessor serves all three duration types this interface covers.
     */
    public Duration getDurationValue();
}
