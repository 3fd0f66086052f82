package oracle.xml.xquery.tokens;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A token factory that also creates the tokens of tuples, arrays, maps and in-band control
 * tokens.
 */
public interface ExtendedTokenFactory extends TokenFactory {
    /**
     * The stream form of a tuple is a begin tuple token, fields divided by field separators, then
     * an end tuple token.
     */
    public BeginTupleToken createBeginTuple();

    public EndTupleToken createEndTuple();

    public FieldSeparatorToken createFieldSeparator();

    /** Creates a tuple token holding the given items, one per field. */
    public ArrayTupleToken createArrayTuple(Token[] items);

    /**
     * Creates a tuple token with no fields.
     */
    public ArrayTupleToken createEmptyArrayTuple();

    /**
     * createMapFromStream reads the stream form these create: begin map, entries divided by entry
     * separators, end map.
     */
    public BeginMapToken createBeginMapToken();

    public EndMapToken createEndMapToken();

    public EntrySeparatorToken createEntrySeparator();

    /**
     * Creates an in-band control token carrying the given kind and data.
     */
    public MetaToken createMetaToken(Object metaKind, Object metaData);

    /**
     * Returns a builder for a new, empty map.
     *
     * @param hashed true for a builder of maps over a plain hash table, false for maps over a hash
     *               array trie, which share their structure when entries are added or removed
     */
    public MapTokenBuilder createMapTokenBuilder(boolean hashed);

    /**
     * Reads a map in stream form, whose begin map token was already read, up to and including
     * its end map token. Each entry is a key followed by the items of its value; entries are
     * divided by entry separators.
     *
     * @param firstWins true if a key given twice keeps its first value, false if it takes the last
     */
    public MapToken createMapFromStream(TokenIterator stream, boolean firstWins) throws XQueryException;
}
