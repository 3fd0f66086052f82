package oracle.xml.xquery.runtime.navigation;

/**
 * Iterates over the indexed positions of a {@link MaterializedDescendants}.
 */
public class MatDescIter {

    private final MaterializedDescendants m_buffer;
    /**
     * This is a position in the index, not in the buffer.
     */
    private int m_next;

    public MatDescIter(MaterializedDescendants buffer) {
        m_buffer = buffer;
    }

    public boolean hasNext() {
        return m_next < m_buffer.getIndexSize();
    }

    /**
     * Returns the next indexed position.
     */
    public int next() {
        // There is no bounds check, so call this only after hasNext returns true.
        return m_buffer.getIndex(m_next++);
    }

    public MaterializedDescendants getBuffer() {
        return m_buffer;
    }
}
