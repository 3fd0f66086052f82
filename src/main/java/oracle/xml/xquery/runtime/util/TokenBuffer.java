/*
 * Stores materialized tokens in a growable array addressed by integer index, which can be read
 * through two iterator kinds and trimmed from the front. Storage is a table of equal-sized buckets
 * of 1 << m_shift slots, so index i lives in bucket i >> m_shift at slot i & ((1 << m_shift) - 1).
 * Below 1024 slots a single bucket is widened to the next power of two. From 1024 on, the bucket
 * size stays 1024 and whole buckets are appended, so freeUpTo can drop leading buckets and advance
 * the begin index for FIFO use. Iterator walks one half-open range of the enclosing buffer, while
 * RangeIterator walks several inclusive ranges of a given buffer in turn.
 */
package oracle.xml.xquery.runtime.util;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.AbstractIterator;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.iterators.MaterializedTokenIterator;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A resizable token buffer. That is, this array can grow to be able handle
 * more tokens. It also offers access to its first position that is actually
 * populated. Thus, it can also be used to implement a FIFO structure without
 * growing infinitely. This has also one inherent drawback in the current
 * implementation through the necessity to keep track of how many tokens are
 * still under processing. As soon as there is no token under processing anymore
 * the memory used to keep these tokens can be freed. To do so the
 * <code>freeUpTo()</code> method is provided, which has to be used with due care.
 * The buffer should ensure that it has been filled with new tokens prior to
 * filling the buffer.
 *
 */
public final class TokenBuffer {

    private static final int INIT_SHIFT = 4; // we initialize with 2^N = 2^4 = 16 items capacity
    private static final int LARGE_SHIFT = 10;
    private static final int INIT_SIZE = 1 << INIT_SHIFT;
    /**
     * 64 slots; clear() keeps and wipes the array up to this capacity, and above it reallocates
     * the initial 16 slots.
     */
    private static final int CLEAR_SIZE = INIT_SIZE << 2;
    /**
     * Bucket size once the buffer leaves the single-bucket phase, and the unit that freeUpTo
     * releases.
     */
    private static final int LARGE_SIZE = 1 << LARGE_SHIFT;

    /**
     * Bucket table in which every bucket has 1 << m_shift slots; buckets before m_begin's bucket
     * may be null after freeUpTo.
     */
    private Token[][] m_buffer;
    /**
     * First index still held; it starts at 0 and moves only in whole-bucket steps, so it stays a
     * multiple of the bucket size.
     */
    private int m_begin;
    /**
     * Total slots across all buckets, kept equal to the number of buckets << m_shift.
     */
    private int m_capacity;
    private int m_shift;
    /**
     * Logical end: indices below m_size have been written, though those below m_begin may be
     * freed.
     */
    private int m_size;

    /**
     * Reads several inclusive index ranges of a TokenBuffer one after another and skips ranges
     * whose begin exceeds their end; with begin {0,5,9}, end {2,4,10} and three ranges it yields
     * indices 0,1,2,9,10 and then null. The begin/end arrays are held by reference.
     */
    public final static class RangeIterator extends AbstractIterator implements MaterializedTokenIterator {
        public TokenIterator clone(CloningContext ctx) {
            // The clone shares the range arrays and the buffer, and it starts unopened.
            return new RangeIterator(m_begin, m_end, m_noOfBuckets, m_buffer);
        }

        public void open() throws XQueryException {
            // Starts at range 0 even when it is empty; next() then moves on because m_currentPos
            // already exceeds m_end[0].
            m_currentBucket = 0;
            m_currentPos = m_begin[m_currentBucket];
            m_markedPos = -1;
            m_markedBucket = -1;
        }

        public void setPositions(int[] begin, int[] end, int noOfBuckets) {
            m_noOfBuckets = noOfBuckets;
            m_begin = begin;
            m_end = end;
        }

        RangeIterator(int[] begin, int[] end, int noOfBuckets, TokenBuffer buffer) {
            reset(begin, end, noOfBuckets, buffer);
        }

        public void reset(int[] begin, int[] end, int noOfBuckets, TokenBuffer buffer) {
            setPositions(begin, end, noOfBuckets);
            // -1 makes isOpen() report false until open() is called.
            m_currentPos = -1;
            m_buffer = buffer;
        }

        RangeIterator(RangeIterator it) {
            setPositions(it.m_begin, it.m_end, it.m_noOfBuckets);
            m_currentPos = -1;
            m_buffer = it.m_buffer;
        }

        public Token next() throws XQueryException {
            if (m_currentBucket >= m_noOfBuckets)
                return null;
            // Still inside the current range, so return this index and advance.
            if (m_currentPos <= m_end[m_currentBucket])
                return m_buffer.get(m_currentPos++);
            // The current range is used up, so move to the next non-empty range or past the last
            // one.
            m_currentBucket = nextBucket(m_currentBucket);
            if (m_currentBucket >= m_noOfBuckets)
                return null;
            else {
                m_currentPos = m_begin[m_currentBucket];
                return m_buffer.get(m_currentPos++);
            }
        }

        public Token peekNext() throws XQueryException {
            if (m_currentBucket >= m_noOfBuckets)
                return null;
            if (m_currentPos <= m_end[m_currentBucket])
                return m_buffer.get(m_currentPos);
            // Looks ahead without changing m_currentBucket or m_currentPos.
            int newBucket = nextBucket(m_currentBucket);
            return (newBucket >= m_noOfBuckets)? null : m_buffer.get(m_begin[newBucket]);
        }

        /**
         * Returns the first range after currentBucket with begin <= end, or m_noOfBuckets when
         * none remains.
         */
        private final int nextBucket(int currentBucket) {
            do
                currentBucket++;
            while (currentBucket < m_noOfBuckets && m_begin[currentBucket] > m_end[currentBucket]);
            return currentBucket;
        }

        /**
         * Copies the ranges, buffer, position and mark into other, or into a new instance when
         * other is null, so the copy continues from the same point.
         */
        public MaterializedTokenIterator getRuntimeClone(MaterializedTokenIterator other) throws XQueryException {
            RangeIterator ret;
            if (other == null)
                ret = new RangeIterator(this);
            else {
                ret = (RangeIterator) other;
                ret.setPositions(m_begin, m_end, m_noOfBuckets);
                ret.m_buffer = m_buffer;
            }
            ret.m_currentBucket = m_currentBucket;
            ret.m_currentPos = m_currentPos;
            ret.m_markedBucket = m_markedBucket;
            ret.m_markedPos = m_markedPos;
            return ret;
        }

        public void clearMark() {
            m_markedBucket = -1;
            m_markedPos = -1;
        }

        public void gotoMark() {
            m_currentPos = m_markedPos;
            m_currentBucket = m_markedBucket;
        }

        public void setMark() {
            m_markedPos = m_currentPos;
            m_markedBucket = m_currentBucket;
        }

        public void close() throws XQueryException {
            m_currentPos = -1;
        }

        /**
         * True while the current range has an index left or a later non-empty range exists; the
         * position does not move.
         */
        public boolean hasNext() throws XQueryException {
            return m_currentBucket < m_noOfBuckets
                    && (m_currentPos <= m_end[m_currentBucket] || nextBucket(m_currentBucket) < m_noOfBuckets);
        }

        public boolean isOpen() {
            return m_currentPos != -1;
        }

        public void skipItems(long skipAmount) throws XQueryException {
            GenericIterator.skipItems(this, skipAmount);
        }
        
        public void skipToNextNode() throws XQueryException {
            GenericIterator.defaultSkipToNextNode(this);
        }

        private TokenBuffer m_buffer;

        private int[] m_begin;
        private int[] m_end;
        private int m_noOfBuckets;
        private int m_currentBucket;
        private int m_currentPos;
        private int m_markedBucket;
        private int m_markedPos;
    }

    /**
     * Walks indices from m_begin up to but not including m_end of the enclosing buffer through its
     * get(); the range is fixed at construction and does not follow later growth.
     */
    public final class Iterator extends GenericIterator {

        Iterator(int begin, int end) {
            setPositions(begin, end);
        }

        Iterator(Iterator it) {
            // A pending look-ahead token has already moved m_current past it, so the copy starts
            // one index back to include that token.
            setPositions(it.hasLookAhead() ? it.m_current - 1 : it.m_current, it.m_end);
        }

        public void draw(Grapher grapher) {
            super.draw(grapher);
            // Adds the enclosing buffer's summary (its size and at most five tokens) to the graph
            // node.
            grapher.attribute(this.getName(), "buffer", TokenBuffer.this.asString());
        }

        public TokenIterator clone(CloningContext ctx) {
            // Returns a fresh, unopened iterator over the same range.
            return iterator(m_begin, m_end);
        }

        protected Token fetchNext() {
            // Null signals the end of the range.
            return m_current < m_end ? get(m_current++) : null;
        }

        public void open() throws XQueryException {
            super.open();
            // Each open rewinds to m_begin, so the range can be read again.
            m_current = m_begin;
        }

        public void setPositions(int begin, int end) {
            m_begin = begin;
            m_end = end;
        }

        private int m_begin;
        private int m_current;
        private int m_end;
    }

    public TokenBuffer() {
        init();
    }

    /**
     * Grows before writing, then stores the materialized token at index m_size. For example, with
     * shift 4 and 16 tokens, the 17th add needs capacity 17, so the single bucket grows to 32
     * slots first.
     */
    public void add(Token tk) {
        int newSize = m_size + 1;
        if (newSize > m_capacity)
            increaseCapacityTo(newSize);
        m_buffer[m_size >> m_shift][m_size & ((1 << m_shift) - 1)] = tk.materialize();
        m_size = newSize;
    }

    public void addAll(java.util.Iterator<? extends Token> toBeAdded) {
        while (toBeAdded.hasNext())
            add(toBeAdded.next());
    }

    /**
     * Grows once for the whole collection, then fills slots while caching the current bucket. The
     * cached bucket is reloaded at the first write and whenever the slot offset wraps to 0.
     */
    public void addAll(Collection<? extends Token> toBeAdded) {
        int newSize = m_size + toBeAdded.size();
        if (newSize > m_capacity)
            increaseCapacityTo(newSize);

        Token[][] buffer = m_buffer;
        int shift = m_shift;
        Token[] bucket = null;
        int index = m_size;
        for (Token tk : toBeAdded) {
            int offset = index & ((1 << shift) - 1);
            if (offset == 0 || bucket == null)
                bucket = buffer[index >> shift];
            bucket[offset] = tk.materialize();
            index++;
        }
        m_size = newSize;
    }

    public void addAll(Token[] toBeAdded) {
        int newSize = m_size + toBeAdded.length;
        if (newSize > m_capacity)
            increaseCapacityTo(newSize);

        Token[][] buffer = m_buffer;
        int index = m_size;
        int shift = m_shift;
        Token[] bucket = null;
        for (int nix = 0; nix < toBeAdded.length; nix++) {
            // The target index is m_size + nix; the bucket is reloaded at the start and at each
            // bucket boundary.
            int totalOffset = index + nix;
            int offset = totalOffset & ((1 << shift) - 1);
            if (offset == 0 || bucket == null)
                bucket = buffer[totalOffset >> shift];
            bucket[offset] = toBeAdded[nix].materialize();
        }
        m_size = newSize;
    }

    /**
     * Appends the other buffer's tokens from its index 0 as stored, without materializing them
     * again. The two buffers may use different bucket sizes, so each side computes its own bucket
     * and slot.
     */
    public void addAll(TokenBuffer toBeAdded) {
        int size = m_size;
        int toBeAddedSize = toBeAdded.m_size;
        int newSize = size + toBeAddedSize;
        if (newSize > m_capacity)
            increaseCapacityTo(newSize);

        int shift = m_shift;
        int toBeAddedIndexShift = toBeAdded.m_shift;
        Token[][] buffer = m_buffer;
        Token[][] toBeAddedBuffer = toBeAdded.m_buffer;
        Token[] bucket = null;
        Token[] toBeAddedBucket = null;
        for (int index = 0; index < toBeAddedSize; index++) {
            int totalOffset = size + index;
            int offset = totalOffset & ((1 << shift) - 1);
            if (offset == 0 || bucket == null)
                bucket = buffer[totalOffset >> shift];
            int toBeAddedOffset = index & ((1 << toBeAddedIndexShift) - 1);
            // The source bucket switches when its own offset wraps to 0, which is also true at
            // index 0, so it is set before the first read.
            if (toBeAddedOffset == 0)
                toBeAddedBucket = toBeAddedBuffer[index >> toBeAddedIndexShift];
            bucket[offset] = toBeAddedBucket[toBeAddedOffset];
        }
        m_size = newSize;
    }

    /**
     * Pulls tokens until next() returns null and grows whenever the next index would exceed
     * capacity.
     */
    public void addAll(TokenIterator toBeAdded) throws XQueryException {
        int size = m_size;
        int capacity = m_capacity;
        int shift = m_shift;
        Token[][] buffer = m_buffer;
        Token[] bucket = null;
        Token tk;
        while ((tk = toBeAdded.next()) != null) {
            if (size >= capacity) {
                // Growth can change m_shift and replace m_buffer or its first bucket, so the
                // cached copies are reread and the bucket is dropped to force a reload.
                increaseCapacityTo(size + 1);
                capacity = m_capacity;
                shift = m_shift;
                buffer = m_buffer;
                bucket = null;
            }
            int offset = size & ((1 << shift) - 1);
            if (offset == 0 || bucket == null)
                bucket = buffer[size >> shift];
            bucket[offset] = tk.materialize();
            size++;
        }
        // Size is written back only at the end, so tokens stored before an exception from next()
        // stay beyond m_size.
        m_size = size;
    }

    public void clear() {
        // At 64 slots or fewer there is one bucket and m_begin is still 0, so wiping the used
        // slots is enough; larger buffers are replaced by a fresh 16-slot one.
        if (m_capacity <= CLEAR_SIZE) {
            Arrays.fill(m_buffer[0], 0, m_size, null);
            m_size = 0;
        } else
            init();
    }

    /**
     * Releases leading buckets that lie wholly before endIndex and advances m_begin past them.
     * With 1024-slot buckets, m_begin 0 and endIndex 2500, buckets 0 and 1 are nulled and m_begin
     * becomes 2048, while indices 2048..2499 stay because their bucket is only partly done.
     */
    public void freeUpTo(int endIndex) {
        int ds = endIndex - m_begin;
        int bs = 1 << m_shift;
        int idx = m_begin >> m_shift;
        // With a single bucket (shift below 10), nothing is freed, so the only bucket is kept.
        while (m_shift >= LARGE_SHIFT && ds >= bs) {
            m_buffer[idx] = null;
            ds -= bs;
            m_begin += bs;
            idx++;
        }
        // also free on last level?
    }

    /**
     * Callers pass an index from getBeginIndex() to size() - 1; there is no bounds check, and
     * buckets before m_begin may be null.
     */
    public Token get(int index) {
        final int shift = m_shift;
        return m_buffer[index >> shift][index & ((1 << shift) - 1)];
    }

    public int getBeginIndex() {
        return m_begin;
    }

    /**
     * Bucket size in the multi-bucket phase, which is the unit freeUpTo releases.
     */
    public static int getFreeSize() {
        return LARGE_SIZE;
    }

    /**
     * The buffer must not be empty, since index -1 falls outside the bucket table.
     */
    public Token getLast() {
        return get(m_size - 1);
    }

    public boolean isEmpty() { return m_size == 0; }

    public Iterator iterator() {
        // Covers the tokens held at this call, from getBeginIndex() up to size().
        return new Iterator(getBeginIndex(), size());
    }

    public Iterator iterator(Iterator toBeCloned) {
        return new Iterator(toBeCloned);
    }

    public Iterator iterator(int begin, int end) {
        return new Iterator(begin, end);
    }

    public RangeIterator rangeiterator(int[] begin, int[] end, int noOfBuckets) {
        return new RangeIterator(begin, end, noOfBuckets, this);
    }

    /**
     * Shrinks the logical size and returns the last token; its slot is not cleared.
     */
    public Token pop() {
        return get(--this.m_size);
    }

    /**
     * Moves the logical end only; slots are neither cleared nor allocated, so newSize must stay
     * within capacity.
     */
    public void setSize(int newSize)	{
        this.m_size = newSize;
    }

    public void print(PrintStream ps){
        ps.println("size of TokenBuffer: "+(m_size-this.m_begin));
        // Lists only the tokens still held, from m_begin to m_size, and adds node ids when
        // present.
        for (int i = this.m_begin; i < this.m_size; i++){
            Token tk = get(i);
            ps.println("token " + i + ": " + tk.toString() + " type = " + tk.getKind());
            if (Token.Kind.isNode(tk) && ((NodeToken)tk).getID() != null)
                ps.println("    id = " + ((NodeToken)tk).getID());
        }
    }

    public String toString() { return asString(); }

    /**
     * Shows the size and at most the first five tokens from index 0; with size 8 it prints five
     * tokens followed by "...".
     */
    private String asString() {
        StringBuilder sb = new StringBuilder();
        sb.append("tb").append('[').append(m_size).append(']');
        sb.append(" { ");
        int PRINT_SIZE = 5;
        int toBePrinted = PRINT_SIZE;
        if (m_size < PRINT_SIZE)
            toBePrinted = m_size;
        int limit = toBePrinted;
        for (int i = 0; i < limit; i++)
            sb.append(get(i)).append(' ');
        if (m_size > toBePrinted)
            sb.append("...");
        sb.append('}');
        return sb.toString();
    }

    /**
     * Overwrites a slot that is already allocated; idx is not checked against m_size, and m_size
     * is left unchanged.
     */
    public void set(int idx, Token token){
        token = token.materialize();
        int shift = m_shift;
        m_buffer[idx >> shift][idx & ((1 << shift) - 1)] = token;
    }

    public int size() {
        return m_size;
    }

    /**
     * Resets to one 16-slot bucket with begin and size at 0 and drops the old table.
     */
    private void init() {
        m_shift = INIT_SHIFT;
        m_capacity = INIT_SIZE;
        m_begin = 0;
        m_size = 0;
        m_buffer = new Token[1][];
        m_buffer[0] = new Token[m_capacity];
    }

    /**
     * Capacities under 1024 keep one bucket and raise m_shift to the next power of two that fits,
     * so 17 gives shift 5 and 32 slots. From 1024 on, the first bucket is widened to 1024 if
     * needed and further 1024-slot buckets are appended.
     */
    private void increaseCapacityTo(int capacity) {
        if (capacity < LARGE_SIZE) {
            while ((1 << m_shift) < capacity)
                m_shift++;
            expandFirstBlock();
            return;
        }

        if (m_capacity < LARGE_SIZE) {
            m_shift = LARGE_SHIFT;
            expandFirstBlock();
        }

        // Growing from 512 to a need of 1024 first widens bucket 0 to 1024; then oldBuckets is 1
        // and newBuckets is 1 + 0 + 1 = 2, giving capacity 2048. The +1 covers what the shift
        // rounds down.
        int oldBuckets = m_capacity >> m_shift;
        int newBuckets = oldBuckets + ((capacity - m_capacity) >> m_shift) + 1;
        Token[][] newArray = new Token[newBuckets][];
        // Keeps existing bucket references, including any nulled by freeUpTo; only the new buckets
        // are allocated.
        System.arraycopy(m_buffer, 0, newArray, 0, m_buffer.length);
        m_buffer = newArray;

        for (int bix = oldBuckets; bix < newBuckets; bix++)
            m_buffer[bix] = new Token[1 << m_shift];
        m_capacity = newBuckets << m_shift;
    }

    /**
     * Runs only while the table has a single bucket, copying its tokens into a block of 1 <<
     * m_shift slots.
     */
    private void expandFirstBlock() {
        m_capacity = 1 << m_shift;
        Token[] oldBlock = m_buffer[0];
        Token[] newBlock = new Token[m_capacity];
        System.arraycopy(oldBlock, 0, newBlock, 0, oldBlock.length);
        m_buffer[0] = newBlock;
    }
}
