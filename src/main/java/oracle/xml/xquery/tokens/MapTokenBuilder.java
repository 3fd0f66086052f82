package oracle.xml.xquery.tokens;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Builds a map token entry by entry.
 */
public interface MapTokenBuilder {
    /** How entries with a key already present are handled when maps are added. */
    public static enum Duplicates { UNSPECIFIED, FIRST, LAST, REJECT, COMBINE }

    /** Starts a new, empty map. */
    public void reset();

    /**
     * Tells whether the key has been added since the last reset.
     */
    public boolean contains(AtomicToken key);

    public void add(AtomicToken key, TokenBuffer value) throws XQueryException;

    public void add(AtomicToken key, TokenIterator value) throws XQueryException;

    public void add(MapToken map) throws XQueryException;

    /**
     * Adds every entry of the map, and handles each key already present as duplicates says.
     */
    public void add(MapToken map, Duplicates duplicates) throws XQueryException;

    /** Returns the map built so far. */
    public MapToken build();
}
