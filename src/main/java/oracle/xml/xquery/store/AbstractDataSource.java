package oracle.xml.xquery.store;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.uri.AnyURI;

/**
 * Base of the thick data sources: holds the id, the id manager and the base URI.
 */
public abstract class AbstractDataSource implements DataSource {

    private final DataSourceIdManager m_idManager;
    private final int m_id;
    private final AnyURI m_baseURI;

    protected AbstractDataSource(DataSourceIdManager idManager, int id, AnyURI baseURI) {
        m_idManager = idManager;
        m_id = id;
        m_baseURI = baseURI;
    }

    /**
     * Every subclass holds its own nodes, so the kind is always THICK.
     */
    public Kind getKind() {
        return Kind.THICK;
    }

    /**
     * Final because the id orders the nodes of different data sources and must not be changed by a
     * subclass.
     */
    public final int getId() {
        return m_id;
    }

    public AnyURI getBaseURI() {
        return m_baseURI;
    }

    /**
     * Releases nothing here. A subclass that holds resources overrides it.
     */
    public void close() throws XQueryException {
    }
}
