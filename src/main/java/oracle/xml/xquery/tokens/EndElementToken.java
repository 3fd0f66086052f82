package oracle.xml.xquery.tokens;

/**
 * Ends an element.
 */
public interface EndElementToken extends Token {
}
