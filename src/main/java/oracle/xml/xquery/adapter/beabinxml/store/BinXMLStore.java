package oracle.xml.xquery.adapter.beabinxml.store;

import oracle.xml.xquery.adapter.beabinxml.util.BinaryStore;
import oracle.xml.xquery.adapter.beabinxml.util.PageManagerBinaryStore;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.ResourceCloser;
import oracle.xml.xquery.store.AbstractDataSource;
import oracle.xml.xquery.store.AbstractStore;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A store whose data sources keep their nodes in the binary token format, in file-backed
 * binary stores of the context's page manager.
 */
public class BinXMLStore extends AbstractStore
{
    private final ResourceCloser.Scope m_scope;

    public BinXMLStore(Context execContext, ResourceCloser.Scope scope)
    {
        super(execContext);
        m_scope = scope;
    }

    /**
     * Stores a sequence in a binary store and returns an iterator over the stored items.
     */
    public static TokenIterator store(TokenIterator q, BinaryStore store, AnyURI baseUri, Context ctx)
        throws XQueryException
    {
        // A data source with no name; the binary store is passed in, so closing it stays with the
        // caller.
        BinXMLDataSource ds = new BinXMLDataSource(store, ctx.getDataSourceIdManager(), baseUri);
        // The whole input is added before an iterator is taken.
        ds.addSequence(q);
        return ds.getIterator();
    }

    public AbstractDataSource createDataSource(String name, AnyURI baseURI)
        throws XQueryException
    {
        DataSourceIdManager idm = m_executionContext.getDataSourceIdManager();
        PageManagerBinaryStore store = new PageManagerBinaryStore(m_executionContext.getPageManager());
        // Registered in the scope of this store, so the page-backed binary store is closed when
        // that scope ends.
        m_executionContext.getResourceCloser().registerResource(store, m_scope);
        return new BinXMLDataSource(store, idm, idm.get(name), baseURI);
    }
}
