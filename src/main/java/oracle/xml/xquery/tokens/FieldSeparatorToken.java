package oracle.xml.xquery.tokens;

/**
 * Divides the fields of a tuple.
 */
public interface FieldSeparatorToken extends Token {
}
