package oracle.xml.xquery.tokens;

/**
 * An xs:double value.
 */
public interface DoubleToken extends AtomicToken {
    /**
     * Returns the xs:double value as a Java double.
     */
    public double getDoubleValue();
}
