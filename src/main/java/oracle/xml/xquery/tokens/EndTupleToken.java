package oracle.xml.xquery.tokens;

/**
 * Ends a tuple.
 */
public interface EndTupleToken extends Token {
}
