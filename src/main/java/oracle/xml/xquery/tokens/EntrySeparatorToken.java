package oracle.xml.xquery.tokens;

/**
 * Divides the entries of a map in stream form.
 */
public interface EntrySeparatorToken extends Token {
}
