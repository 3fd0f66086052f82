package oracle.xml.xquery;

import java.net.URI;

/**
 * Tells an entity resolver which entity is wanted: a namespace, a system identifier, or both, and
 * an extension object for kinds that need more.
 */
public interface OXQEntityLocator {

    /**
     * May be null when only a system identifier is given; the AsURI forms give the same value as a
     * URI.
     */
    String getNamespace();

    URI getNamespaceAsURI();

    String getSystemId();

    URI getSystemIdAsURI();

    /**
     * Further information on the entity, such as the metadata of an external function; may be
     * null.
     */
    Object getExtension();
}
