package oracle.xml.xquery.tokens;

import java.math.BigInteger;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * An xs:integer value.
 */
public interface IntegerToken extends AtomicToken {
    /**
     * Returns the full value at any size, whereas longValue may truncate it.
     */
    public BigInteger getIntegerValue();

    /** Tells whether the value fits in a long. */
    public boolean isLong();

    /** Returns the value as a long, truncated when it does not fit. */
    public long longValue();

    /** Returns the value as a long, or throws when it does not fit. */
    public long longValueExact() throws XQueryException;
}
