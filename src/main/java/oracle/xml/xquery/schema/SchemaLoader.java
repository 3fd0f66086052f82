package oracle.xml.xquery.schema;

import oracle.xml.xquery.resolvers.XQueryEntityResolver;
import oracle.xml.xquery.schema.xmlbeans.SchemaItemLoader;
import oracle.xml.xquery.xdbc.Context;

/**
 * Locates and parses schema documents through an entity resolver; the
 * contexts of a connection can share one.
 */
public class SchemaLoader
{
    private XQueryEntityResolver m_resolverProvider;

    private SchemaItemLoader m_itemLoader;

    public SchemaLoader()
    {
    }

    public synchronized void setResolverProvider(XQueryEntityResolver resolverProvider)
    {
        m_resolverProvider = resolverProvider;
        // Dropping the loader makes the next getItemLoader build one for the new provider.
        m_itemLoader = null;
    }

    public synchronized XQueryEntityResolver getResolverProvider()
    {
        return m_resolverProvider;
    }

    /**
     * @return the loader of schema documents, which resolves through the
     *         context that provides the resolver
     */
    public synchronized SchemaItemLoader getItemLoader()
    {
        if (m_itemLoader == null)
        {
            // The provider must be a Context. Anything else, null included, fails here, and its
            // string ("null" for none) becomes the message.
            if (!(m_resolverProvider instanceof Context))
                throw new IllegalStateException(String.valueOf(m_resolverProvider));
            // Built once and reused until the provider changes.
            m_itemLoader = new SchemaItemLoader((Context) m_resolverProvider);
        }
        return m_itemLoader;
    }
}
