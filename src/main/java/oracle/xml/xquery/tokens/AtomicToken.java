package oracle.xml.xquery.tokens;

/**
 * A token holding a single atomic value.
 */
public interface AtomicToken extends Token {
    /** Returns the lexical form of the value. */
    public String serialize();

    /**
     * Returns the lexical form of the value; the flag selects the normalized form where the
     * kind has one.
     */
    public String serialize(boolean normalizedForm);
}
