package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.iterators.MaterializedTokenStream;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;

/**
 * The tokens of a node that the descendant axis streams out, kept so that the nested nodes that
 * also pass the node test can be visited afterwards. The positions of those nodes are indexed.
 */
public class MaterializedDescendants {

    private final TokenBuffer m_buffer = new TokenBuffer();
    private int m_size;
    /**
     * Indexed positions into m_buffer, in the order they were added. The array starts with room
     * for 8 and grows by doubling.
     */
    private int[] m_index = new int[8];
    private int m_indexSize;
    private MaterializedTokenStream m_stream;

    public MaterializedDescendants() {
    }

    /**
     * Keeps a token.
     */
    public void add(Token t) {
        m_buffer.add(t.materialize());
        m_size++;
        // Drops the cached stream so the next tokenStream call builds one over all kept tokens,
        // this one included.
        m_stream = null;
    }

    /**
     * Keeps a token that starts a node to be visited, and indexes its position.
     */
    public void addAndIndex(Token t) {
        // Doubles the index when it is full: 8, 16, 32 and so on.
        if (m_indexSize == m_index.length) {
            int[] index = new int[m_index.length * 2];
            System.arraycopy(m_index, 0, index, 0, m_indexSize);
            m_index = index;
        }
        // Records the position the token is about to take, which is the count before adding. After
        // 3 kept tokens, the next indexed one is at 3.
        m_index[m_indexSize++] = m_size;
        add(t);
    }

    /**
     * Returns the token at the position.
     */
    public Token get(int position) {
        return m_buffer.get(position);
    }

    /**
     * Returns the kept tokens as a stream that can be read from any indexed position.
     */
    public MaterializedTokenStream tokenStream() {
        if (m_stream == null) {
            m_stream = MaterializedTokenStream.create().init(m_buffer);
        }
        return m_stream;
    }

    /**
     * Returns an iterator over the indexed positions, in order.
     */
    public MatDescIter iterator() {
        return new MatDescIter(this);
    }

    int getIndexSize() {
        return m_indexSize;
    }

    int getIndex(int i) {
        return m_index[i];
    }
}
