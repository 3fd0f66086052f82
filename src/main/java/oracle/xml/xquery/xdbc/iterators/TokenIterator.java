package oracle.xml.xquery.xdbc.iterators;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;

/**
 * A stream of tokens. A caller opens the iterator once, reads with next() until it returns null
 * and then closes it. An iterator may be opened again after it was closed.
 * <p>
 * Returned tokens may be transient; a token that is kept must be materialized first.
 */
public interface TokenIterator {
    public void open() throws XQueryException;

    /** Returns the next token, or null at the end of the stream. */
    public Token next() throws XQueryException;

    /** Returns the next token without consuming it, or null at the end of the stream. */
    public Token peekNext() throws XQueryException;

    /**
     * True when another token remains to be read.
     */
    public boolean hasNext() throws XQueryException;

    /**
     * Skips the rest of the node whose begin token was returned last, up to and including its
     * end token.
     */
    public void skipToNextNode() throws XQueryException;

    /** Skips the given number of whole items. */
    public void skipItems(long count) throws XQueryException;

    /**
     * True between open and the next close.
     */
    public boolean isOpen();

    public void close() throws XQueryException;

    public String getName();

    /**
     * The name is used when the iterator is drawn or logged.
     */
    public void setName(String name);
}
