package oracle.xml.xquery.tokens;

/**
 * A tuple (or array) held as one token, one item per field.
 */
public interface ArrayTupleToken extends Token {
    public int getArity();

    public Token getItem(int i);

    /**
     * Returns all fields at once, one token per field.
     */
    public Token[] getTokens();
}
