package oracle.xml.xquery.xdbc.iterators;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;

/**
 * A view of one item of a source stream: bound at the current position of the source, it returns
 * the tokens of the next item (one atomic token, or a node from its begin token to its matching
 * end token) and then ends. Reading it moves the source on; opening and closing it does not open
 * or close the source.
 */
public class ItemIterator implements TokenIterator, Drawable {

    private TokenIterator m_src;

    /** Number of begin tokens of the item that are still open. */
    private int m_depth;

    private boolean m_started;

    private boolean m_done;

    private boolean m_open;

    private String m_name;

    public ItemIterator() {
    }

    public ItemIterator(TokenIterator src) {
        bind(src);
    }

    /**
     * Attaches this iterator to the current position of the source.
     */
    public void bind(TokenIterator src) {
        m_src = src;
        m_depth = 0;
        m_started = false;
        // A null source leaves the iterator empty, so next never touches it.
        m_done = src == null;
    }

    public TokenIterator getSource() {
        return m_src;
    }

    /**
     * Only the flag changes; the source stays as it is.
     */
    public void open() throws XQueryException {
        m_open = true;
    }

    public void close() throws XQueryException {
        m_open = false;
    }

    public boolean isOpen() {
        return m_open;
    }

    public Token next() throws XQueryException {
        if (m_done)
            return null;
        Token token = m_src.next();
        if (token == null) {
            m_done = true;
            return null;
        }
        short kind = token.getKind();
        // The first token decides the item: a begin token opens depth 1, any other token is a
        // whole atomic item.
        if (!m_started) {
            m_started = true;
            if (Token.Kind.isBegin(kind))
                m_depth = 1;
            else
                m_done = true;
        } else if (Token.Kind.isBegin(kind)) {
            m_depth++;
        } else if (Token.Kind.isEnd(kind)) {
            // Using <= 0 means an end token with no open begin token still ends the item.
            if (--m_depth <= 0)
                m_done = true;
        }
        return token;
    }

    public Token peekNext() throws XQueryException {
        // Once done, the source's next item is not exposed through this view.
        return m_done ? null : m_src.peekNext();
    }

    public boolean hasNext() throws XQueryException {
        return peekNext() != null;
    }

    /**
     * Each call closes one level of nesting. For example, after two nested begin tokens, the first
     * call drops the depth to 1.
     */
    public void skipToNextNode() throws XQueryException {
        if (m_done || m_depth <= 0)
            return;
        m_src.skipToNextNode();
        if (--m_depth <= 0)
            m_done = true;
    }

    public void skipItems(long count) throws XQueryException {
        GenericIterator.skipItems(this, count);
    }

    /**
     * Reads the rest of the item from the source, or the whole item when none of it was read.
     */
    public void exhaust() throws XQueryException {
        if (m_done)
            return;
        // An unread item has its first token read first, so an atomic item is consumed and a node
        // is opened.
        if (!m_started && next() == null)
            return;
        // Runs one skip per open level; at depth 3 it makes three calls.
        while (!m_done && m_depth > 0)
            skipToNextNode();
        m_done = true;
    }

    /** Tells whether the whole item was read. */
    public boolean isExhausted() {
        return m_done;
    }

    /**
     * Reads one whole item of the source.
     */
    public void skipItem(TokenIterator src) throws XQueryException {
        // Works on the given source only; the state of this iterator is unchanged.
        Token token = src.next();
        if (token != null && Token.Kind.isBegin(token.getKind()))
            src.skipToNextNode();
    }

    public String getName() {
        return m_name != null ? m_name : "ItemIterator";
    }

    public void setName(String name) {
        m_name = name;
    }

    public void draw(Grapher grapher) {
        grapher.node(getName());
    }
}
