/*
 * Marks xs:string values that can also be read as character sequences.
 */
package oracle.xml.xquery.tokens;

/**
 * An xs:string value.
 */
public interface StringToken extends AtomicToken, CharSequence {
    public String getStringValue();
}
