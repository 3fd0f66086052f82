package oracle.xml.xquery.tokens;

/**
 * An xs:base64Binary value.
 */
public interface Base64Token extends AtomicToken {
    /**
     * Returns the value as decoded bytes, which is the form createBase64 stores.
     */
    public byte[] getBase64Value();
}
