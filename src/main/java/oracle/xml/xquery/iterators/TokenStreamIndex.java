package oracle.xml.xquery.iterators;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An index over the items of materialized token streams, keyed by values.
 */
public interface TokenStreamIndex extends Cloneable {
    /**
     * Records that the item at the position of the stream has the key.
     */
    public void notify(Token key, int position, IndexableTokenStream stream) throws XQueryException;

    /**
     * Returns the items indexed under the key. The given iterator, when not null, may be reused
     * for the result.
     */
    public TokenIterator probe(Token key, TokenIterator reuse) throws XQueryException;

    /**
     * The factory the index creates tokens with, as set through setTokenFactory.
     */
    public TokenFactory getTokenFactory();

    /**
     * An index cloned for another context is a separate object, so it keeps its own factory
     * setting.
     */
    public void setTokenFactory(TokenFactory factory);

    /** Removes all entries. */
    public void purge();

    /** Returns an empty index of the same kind for another execution context. */
    public TokenStreamIndex clone(Context context) throws CloneNotSupportedException;
}
