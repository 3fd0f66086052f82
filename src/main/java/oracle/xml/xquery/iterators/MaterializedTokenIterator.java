package oracle.xml.xquery.iterators;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An iterator over tokens held in memory; it can return to a marked position.
 */
public interface MaterializedTokenIterator extends TokenIterator {
    /** Marks the current position. */
    public void setMark();

    /** Returns to the marked position. */
    public void gotoMark();

    /**
     * Drops the mark. After this, gotoMark in MaterializedTokenStream.Iterator leaves the position
     * unchanged.
     */
    public void clearMark();

    /**
     * Returns an iterator over the same tokens at the same position. The given iterator, when not
     * null, is an earlier clone that may be reused.
     */
    public MaterializedTokenIterator getRuntimeClone(MaterializedTokenIterator clone) throws XQueryException;
}
