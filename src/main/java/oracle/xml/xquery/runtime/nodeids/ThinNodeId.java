package oracle.xml.xquery.runtime.nodeids;

import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The identity of a node of a streamed document: the number of the node in document order
 * within a thin data source. The nodes themselves are not kept, so a thin identifier can be
 * compared but not navigated. An identifier is advanced along the stream and cloned for each node.
 */
public final class ThinNodeId implements Identifier {

    private final ThinDataSource m_dataSource;

    private int m_position;

    /**
     * Position 0 is the root. Later nodes count up in document order.
     */
    private ThinNodeId(ThinDataSource dataSource, int position) {
        m_dataSource = dataSource;
        m_position = position;
    }

    /**
     * Creates the identifier of the root of a document, in the data source of the document URI,
     * or in a new data source when the URI is null.
     */
    public static ThinNodeId createRootId(DataSourceIdManager idManager, String documentURI) {
        // The same URI gives the same data source id. Each call still makes its own
        // ThinDataSource, so identifiers compare through the id manager and not by object
        // identity.
        return new ThinNodeId(new ThinDataSource(idManager.get(documentURI)), 0);
    }

    /** Moves on by the given number of nodes in document order. */
    public void moveNext(int count) {
        // This changes the identifier in place. Tokens hold copies, so their identifiers are not
        // changed.
        m_position += count;
    }

    /** Returns an identifier of the current node, which stays when this one moves on. */
    public ThinNodeId createClone() {
        return new ThinNodeId(m_dataSource, m_position);
    }

    public DataSource getDataSource() {
        return m_dataSource;
    }

    public int getLocalValue() {
        return m_position;
    }

    public int compareTo(Identifier id) {
        // Orders by data source first and by position only within one source. Positions 3 and 5 of
        // one source give a negative result.
        int r = DataSourceIdManager.compareDataSources(this, id);
        if (r != 0)
            return r;
        return Integer.compare(m_position, id.getLocalValue());
    }

    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof Identifier))
            return false;
        Identifier id = (Identifier) obj;
        // Compares with any Identifier in the same way as compareTo, not only with ThinNodeId.
        return DataSourceIdManager.compareDataSources(this, id) == 0 && id.getLocalValue() == m_position;
    }

    public int hashCode() {
        // Data source id 2 with position 5 hashes to 67.
        return 31 * m_dataSource.getId() + m_position;
    }

    public String toString() {
        // Data source id 2 with position 5 prints as [thin 2:5].
        return "[thin " + m_dataSource.getId() + ":" + m_position + "]";
    }

    /**
     * The data source of streamed nodes; it only numbers them.
     */
    private static final class ThinDataSource implements DataSource {
        private final int m_id;

        ThinDataSource(int id) {
            m_id = id;
        }

        public Kind getKind() {
            return Kind.THIN;
        }

        public int getId() {
            return m_id;
        }

        public AnyURI getBaseURI() {
            // Streamed nodes have no base URI.
            return null;
        }

        /**
         * The nodes are not kept, so reading or navigating through this data source always throws.
         */
        public NodeToken getNode(Identifier id) {
            throw new UnsupportedOperationException();
        }

        public Identifier getParent(Identifier id) {
            throw new UnsupportedOperationException();
        }

        public Identifier getFirstChild(Identifier id) {
            throw new UnsupportedOperationException();
        }

        public Identifier getNextSibling(Identifier id) {
            throw new UnsupportedOperationException();
        }

        public Identifier getPreviousSibling(Identifier id) {
            throw new UnsupportedOperationException();
        }

        public List<Identifier> getAttributes(Identifier id) {
            throw new UnsupportedOperationException();
        }

        public TokenIterator getIterator() {
            throw new UnsupportedOperationException();
        }

        public NodeToken addNode(TokenIterator node) throws XQueryException {
            throw new UnsupportedOperationException();
        }

        /**
         * There is nothing to release.
         */
        public void close() {
        }
    }
}
