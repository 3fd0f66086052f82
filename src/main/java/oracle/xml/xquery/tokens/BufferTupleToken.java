package oracle.xml.xquery.tokens;

import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A tuple held as one token over a buffer of tokens.
 */
public interface BufferTupleToken extends Token {
    /** Returns a new iterator over the tokens of the tuple. */
    public TokenIterator getStream();

    /**
     * Returns the buffer holding the tuple, whereas getStream gives a new iterator over the
     * tokens.
     */
    public TokenBuffer getBuffer();
}
