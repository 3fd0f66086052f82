package oracle.xml.xquery.tokens;

import java.util.Iterator;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An immutable map from atomic keys to sequences.
 */
public interface MapToken extends Token {
    /** Returns a new map with the entry added or replaced. */
    public MapToken put(AtomicToken key, TokenIterator value) throws XQueryException;

    /** Returns the value of the key, or null when the key is absent. */
    public TokenIterator get(AtomicToken key);

    /**
     * Tests for the key directly, without relying on get returning null for an absent key.
     */
    public boolean contains(AtomicToken key);

    /**
     * The map is immutable, so put and remove return new maps and never change what these keys
     * come from.
     */
    public Iterator<AtomicToken> keys();

    public int size();

    /** Returns a new map without the key. */
    public MapToken remove(AtomicToken key);

    /** Returns a new map holding the entries of both; those of other win. */
    public MapToken merge(MapToken other) throws XQueryException;
}
