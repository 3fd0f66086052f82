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
}
