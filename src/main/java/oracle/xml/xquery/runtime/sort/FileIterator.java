package oracle.xml.xquery.runtime.sort;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.ItemInBuffer;
import oracle.xml.xquery.runtime.util.TokenBuffer;

/**
 * A cursor over sorted items that were spilled to disk: each {@link #reset()} moves it to the
 * next item, which then stands in m_item and m_buffer.
 */
public abstract class FileIterator {

    protected final int m_bufSize;
    protected ItemInBuffer m_item;
    protected TokenBuffer m_buffer;

    /**
     * The size is kept for subclasses; this class does not use it.
     */
    public FileIterator(int bufSize) {
        m_bufSize = bufSize;
    }

    /**
     * Moves to the next item; returns false when there is none.
     */
    public abstract boolean reset() throws XQueryException;

    /**
     * The item and buffer stand for the current item only until the next reset.
     */
    public ItemInBuffer getItem() {
        return m_item;
    }

    public TokenBuffer getBuffer() {
        return m_buffer;
    }
}
