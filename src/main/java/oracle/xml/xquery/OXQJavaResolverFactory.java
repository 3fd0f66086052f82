package oracle.xml.xquery;

import javax.xml.namespace.QName;

import oracle.xml.xquery.util.Namespace;

/**
 * Factory of resolvers that bind external functions and modules to Java classes.
 */
public interface OXQJavaResolverFactory extends OXQEntityResolverFactory {

    /**
     * Option or annotation naming the Java class, and optionally the method, a function is bound
     * to.
     */
    QName OPTION_BINDING = Namespace.ORA_JAVA.createJavaQName("binding");

    /**
     * A resolver of the modules of the java scheme and of the bindings of external functions, to
     * classes of the given class loader.
     */
    OXQEntityResolver createResolver(ClassLoader classLoader);

    /** A resolver of the rsrc URIs, read as resources of the given class. */
    OXQEntityResolver createResourceResolver(Class<?> c);
}
