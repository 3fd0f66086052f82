package oracle.xml.xquery.iterators;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A token stream held in memory, which any number of iterators can read independently. The
 * stream can be filled again; iterators created earlier read the new content after a reset.
 */
public abstract class MaterializedTokenStream implements IndexableTokenStream {

    /**
     * A stream starts with an empty buffer, so it reads as empty until init is called.
     */
    protected TokenBuffer m_buffer = new TokenBuffer();

    /**
     * Creates an empty stream of the class configured in {@link XQRL#MTS_CLASS}.
     */
    public static MaterializedTokenStream create() {
        try {
            // Needs a no-argument constructor on the configured class. Any reflective failure
            // becomes an IllegalStateException that keeps the cause.
            return XQRL.MTS_CLASS.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes the buffer the content of the stream; tokens added to it later are part of the
     * stream.
     */
    public MaterializedTokenStream init(TokenBuffer buffer) {
        // The buffer is held as given, so the caller and this stream share it.
        m_buffer = buffer;
        return this;
    }

    /**
     * Makes the remaining tokens of the open iterator the content of the stream.
     */
    public MaterializedTokenStream init(TokenIterator source) throws XQueryException {
        return init(source, true);
    }

    /**
     * Makes the remaining tokens of the open iterator the content of the stream.
     *
     * @param fresh true to fill a new buffer, so iterators created earlier keep reading the old
     *              content; false to refill the current buffer, which they then read after a reset
     */
    public MaterializedTokenStream init(TokenIterator source, boolean fresh) throws XQueryException {
        // Clearing in place changes the content under iterators that already hold this buffer.
        // Their positions are not moved, so until reset they read from their old index in the new
        // content.
        if (fresh)
            m_buffer = new TokenBuffer();
        else
            m_buffer.clear();
        m_buffer.addAll(source);
        return this;
    }

    public TokenBuffer getBuffer() {
        return m_buffer;
    }

    /** Returns a new iterator over the whole stream. */
    public Iterator createIterator() {
        return new Iterator(0);
    }

    public ItemIterator createItemIterator(int position) {
        // The position is a token index into the buffer, and the item starts at that token.
        return new ItemIterator(new Iterator(position));
    }

    public void resetItemIterator(ItemIterator iterator, int position) {
        iterator.bind(new Iterator(position));
    }

    /**
     * An iterator over the stream, from a start position to the end of the current content.
     */
    public final class Iterator extends AbstractIterator implements MaterializedTokenIterator {
        private final int m_begin;
        /**
         * The buffer is captured at creation. A later init with a fresh buffer reaches this
         * iterator only through reset or open.
         */
        private TokenBuffer m_tokens;
        private int m_pos;
        /**
         * -1 means no mark is set.
         */
        private int m_mark = -1;
        private boolean m_open;

        Iterator(int begin) {
            m_begin = begin;
            m_tokens = m_buffer;
            m_pos = begin;
        }

        /** Returns to the start, reading the current content of the stream. */
        public void reset() {
            m_tokens = m_buffer;
            m_pos = m_begin;
            m_mark = -1;
        }

        public void open() throws XQueryException {
            // Opening resets, so a reopened iterator reads from its start and sees the stream's
            // current buffer.
            reset();
            m_open = true;
        }

        public void close() throws XQueryException {
            m_open = false;
        }

        public boolean isOpen() {
            return m_open;
        }

        public Token next() throws XQueryException {
            // The end is the buffer's current size, so tokens appended to the buffer after
            // creation are read as well.
            return m_pos < m_tokens.size() ? m_tokens.get(m_pos++) : null;
        }

        public Token peekNext() throws XQueryException {
            return m_pos < m_tokens.size() ? m_tokens.get(m_pos) : null;
        }

        public boolean hasNext() throws XQueryException {
            return m_pos < m_tokens.size();
        }

        public void skipToNextNode() throws XQueryException {
            GenericIterator.defaultSkipToNextNode(this);
        }

        public void skipItems(long count) throws XQueryException {
            GenericIterator.skipItems(this, count);
        }

        public void setMark() {
            m_mark = m_pos;
        }

        public void gotoMark() {
            // Without a mark the position stays where it is.
            if (m_mark >= 0)
                m_pos = m_mark;
        }

        public void clearMark() {
            m_mark = -1;
        }

        public MaterializedTokenIterator getRuntimeClone(MaterializedTokenIterator clone) throws XQueryException {
            // An earlier clone is reused only if it is of this class and has the same start;
            // otherwise reset would take it to another start. The copy then goes on from the same
            // position and mark, independently of this iterator.
            Iterator result = clone instanceof Iterator && ((Iterator) clone).m_begin == m_begin
                ? (Iterator) clone : new Iterator(m_begin);
            result.m_tokens = m_tokens;
            result.m_pos = m_pos;
            result.m_mark = m_mark;
            result.m_open = m_open;
            return result;
        }

        public TokenIterator clone(CloningContext context) {
            // Unlike getRuntimeClone, this copy starts at the beginning with the stream's current
            // buffer and is not open. Name and source location are not carried over.
            return new Iterator(m_begin);
        }
    }
}
