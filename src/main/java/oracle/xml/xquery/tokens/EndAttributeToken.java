package oracle.xml.xquery.tokens;

/**
 * Ends an attribute.
 */
public interface EndAttributeToken extends Token {
}
