package oracle.xml.xquery.tokens;

/**
 * Begins a map in stream form; entries are divided by entry separators.
 */
public interface BeginMapToken extends Token {
}
