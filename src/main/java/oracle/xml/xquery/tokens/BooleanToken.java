package oracle.xml.xquery.tokens;

/**
 * An xs:boolean value.
 */
public interface BooleanToken extends AtomicToken {
    /**
     * Returns the xs:boolean value as a Java boolean.
     */
    public boolean getBooleanValue();
}
