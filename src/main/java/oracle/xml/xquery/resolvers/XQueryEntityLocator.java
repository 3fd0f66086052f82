package oracle.xml.xquery.resolvers;

import java.net.URI;
import java.net.URISyntaxException;

import oracle.xml.xquery.OXQEntityLocator;

/**
 * The locator the engine gives to entity resolvers: a namespace, a system identifier (resolved
 * against a base URI when one is given), and an extension object.
 */
public class XQueryEntityLocator implements OXQEntityLocator {

    /** A locator with neither namespace nor system identifier. */
    public static final XQueryEntityLocator EMPTY = new XQueryEntityLocator(null, null);

    private final String m_namespace;
    private final String m_systemId;
    private final String m_baseURI;
    private final Object m_extension;

    public XQueryEntityLocator(String namespace, String systemId) {
        this(namespace, systemId, null, null);
    }

    public XQueryEntityLocator(String namespace, String systemId, Object extension) {
        this(namespace, systemId, null, extension);
    }

    /**
     * @param baseURI the URI a relative system identifier is resolved against, or null
     */
    public XQueryEntityLocator(String namespace, String systemId, String baseURI, Object extension) {
        m_namespace = namespace;
        m_systemId = systemId;
        m_baseURI = baseURI;
        m_extension = extension;
    }

    public String getNamespace() {
        return m_namespace;
    }

    /**
     * The namespace is never resolved against the base URI.
     */
    public URI getNamespaceAsURI() {
        return toURI(m_namespace);
    }

    public String getSystemId() {
        return m_systemId;
    }

    /**
     * The system identifier as a URI, resolved against the base URI when it is relative; null when
     * it is missing or not a URI.
     */
    public URI getSystemIdAsURI() {
        // Example: system id a/b.xml with base file:/x/y.xml gives file:/x/a/b.xml. A relative id
        // stays relative when the base is missing or is no URI.
        URI uri = toURI(m_systemId);
        if (uri != null && !uri.isAbsolute() && m_baseURI != null) {
            URI base = toURI(m_baseURI);
            if (base != null) {
                uri = base.resolve(uri);
            }
        }
        return uri;
    }

    public String getBaseURI() {
        return m_baseURI;
    }

    public Object getExtension() {
        return m_extension;
    }

    /**
     * Unparsable text, such as a string with a space, gives null instead of an exception.
     */
    private static URI toURI(String s) {
        if (s == null) {
            return null;
        }
        try {
            return new URI(s);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * Locators are equal when their namespaces and system identifiers are.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof XQueryEntityLocator)) {
            return false;
        }
        XQueryEntityLocator o = (XQueryEntityLocator) obj;
        return eq(m_namespace, o.m_namespace) && eq(m_systemId, o.m_systemId);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal locators hash alike; the base URI and
        // extension take part in neither.
        int h = m_namespace == null ? 0 : m_namespace.hashCode();
        return 31 * h + (m_systemId == null ? 0 : m_systemId.hashCode());
    }

    @Override
    public String toString() {
        // Prints {namespace}systemId, leaving out whichever part is null.
        StringBuilder sb = new StringBuilder();
        if (m_namespace != null) {
            sb.append('{').append(m_namespace).append('}');
        }
        if (m_systemId != null) {
            sb.append(m_systemId);
        }
        return sb.toString();
    }
}
