package oracle.xml.xquery.cache;

import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A cached function result: the tokens of the result, with the time it may stay in the cache.
 */
public class CachedContent {

    private final TokenBuffer m_tokens = new TokenBuffer();

    private final long m_ttl;

    /**
     * Takes the remaining tokens of the iterator; the content does not expire.
     */
    public CachedContent(TokenBuffer.Iterator content) {
        // -1 marks content that never expires.
        this(content, -1);
    }

    /**
     * @param ttl the time to live in seconds, or -1 for content that does not expire
     */
    public CachedContent(TokenBuffer.Iterator content, long ttl) {
        // The iterator is opened, drained into this object's own buffer and closed, so the source
        // iterator is not needed afterwards. XQueryException is rethrown unchecked.
        try {
            content.open();
            m_tokens.addAll(content);
            content.close();
        } catch (oracle.xml.xquery.exceptions.XQueryException e) {
            throw new IllegalStateException(e);
        }
        m_ttl = ttl;
    }

    /** Returns the time to live in seconds, or -1 for content that does not expire. */
    public long getTTL() {
        return m_ttl;
    }

    /** Returns a new iterator over the cached result. */
    public TokenIterator getIterator(Context context, Context staticContext, TokenFactory factory) {
        // Each call returns a new iterator over the same buffer, so the cached result can be read
        // more than once.
        return m_tokens.iterator();
    }
}
