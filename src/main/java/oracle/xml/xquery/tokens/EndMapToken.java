package oracle.xml.xquery.tokens;

/**
 * Ends a map in stream form.
 */
public interface EndMapToken extends Token {
}
