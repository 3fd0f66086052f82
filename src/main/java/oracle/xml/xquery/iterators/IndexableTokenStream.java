package oracle.xml.xquery.iterators;

import oracle.xml.xquery.xdbc.iterators.ItemIterator;

/**
 * A materialized token stream whose items can be read again from their positions, as an index
 * over the stream returns them.
 */
public interface IndexableTokenStream {
    /** Returns an iterator over the item that begins at the position. */
    public ItemIterator createItemIterator(int position);

    /** Binds the item iterator to the item that begins at the position. */
    public void resetItemIterator(ItemIterator iterator, int position);
}
