package oracle.xml.xquery.tokens;

/**
 * Begins a tuple; fields are divided by field separators.
 */
public interface BeginTupleToken extends Token {
}
