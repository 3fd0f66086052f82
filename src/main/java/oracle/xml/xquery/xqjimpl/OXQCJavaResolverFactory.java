package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQJavaResolverFactory;
import oracle.xml.xquery.adapter.java.JavaEntityResolver;
import oracle.xml.xquery.resolvers.ClassResourceEntityResolver;

/**
 * Factory of the Java entity resolvers, which bind external functions and modules to Java
 * classes. Values crossing the binding are made by the data factory given here.
 */
public final class OXQCJavaResolverFactory implements OXQJavaResolverFactory {

    /**
     * This one data factory is shared by every resolver the factory creates.
     */
    private final OXQCDataFactory m_dataFactory;

    public OXQCJavaResolverFactory(final OXQCDataFactory dataFactory) {
        m_dataFactory = dataFactory;
    }

    public OXQEntityResolver createResolver(final ClassLoader classLoader) {
        // Each call returns a new resolver, which finds classes through the given class loader.
        return new JavaEntityResolver(classLoader, m_dataFactory);
    }

    public OXQEntityResolver createResourceResolver(final Class<?> c) {
        return new ClassResourceEntityResolver(c);
    }
}
