package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.OXQJavaResolverFactory;

/**
 * Factory of the Java entity resolvers, which bind external functions and modules to Java
 * classes. Values crossing the binding are made by the data factory given here.
 */
public final class OXQCJavaResolverFactory implements OXQJavaResolverFactory {

    private final OXQCDataFactory m_dataFactory;

    public OXQCJavaResolverFactory(final OXQCDataFactory dataFactory) {
        m_dataFactory = dataFactory;
    }

    public OXQCDataFactory getDataFactory() {
        return m_dataFactory;
    }
}
