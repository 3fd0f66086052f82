package oracle.xml.xquery.tokens;

/**
 * An xs:hexBinary value.
 */
public interface HexBinaryToken extends AtomicToken {
    /**
     * Returns the raw octets of the value, not their hexadecimal text form.
     */
    public byte[] getHexBinaryValue();
}
