package oracle.xml.xquery.schema;

import javax.xml.namespace.QName;

/**
 * Helpers for schema components.
 */
public final class XMLSchema
{
    /**
     * Prefix of the local names made for anonymous types.
     */
    public static final String ANONYMOUS_TYPE_PREFIX = "anonymous.";

    /**
     * Makes the name of an anonymous type from the namespace and the path of
     * the component that holds it.
     */
    public static QName createAnonymousTypeName(String defaultNS, char[] path)
    {
        // A null namespace becomes no namespace. For example, a null namespace and the path chars
        // "x1" give the name ("", "anonymous.x1").
        return new QName(defaultNS != null ? defaultNS : "",
                         ANONYMOUS_TYPE_PREFIX + new String(path));
    }

    private XMLSchema()
    {
    }
}
