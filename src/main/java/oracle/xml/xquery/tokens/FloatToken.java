package oracle.xml.xquery.tokens;

/**
 * An xs:float value.
 */
public interface FloatToken extends AtomicToken {
    /**
     * Returns the xs:float value as a Java float.
     */
    public float getFloatValue();
}
