package oracle.xml.xquery.resolvers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import javax.activation.FileTypeMap;
import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;

public final class ClassResourceEntityResolver extends OXQEntityResolver {

    private static final String PROTOCOL = "rsrc";
    private final Class m_class;
    private final FileTypeMap m_contentTypeMap;

    /**
     * Constructor
     *
     * @param c  the class from which URI resources are to be looked up.
     */
    public ClassResourceEntityResolver(Class c) {
        this(c, null);
    }

    /**
     * Constructor
     *
     * @param c  the class from which URI resources are to be looked up.
     * @param contentTypeMap  the file type map used for content type divination.
     */
    public ClassResourceEntityResolver(Class c, FileTypeMap contentTypeMap) {
        m_class = c;
        m_contentTypeMap = contentTypeMap;
    }

    @Override
    public OXQEntity resolveEntity(OXQEntityKind kind, OXQEntityLocator locator, OXQEntityResolverRequestOptions options) throws XQException, IOException {
        // Only rsrc URIs without a fragment are handled. Anything else returns null, which lets a
        // composite resolver try the next one.
        if (!FileEntityResolver.ENTITY_KINDS.contains(kind)) return null;

        final URI systemIdAsURI = locator.getSystemIdAsURI();
        if (systemIdAsURI == null
                || !PROTOCOL.equals(systemIdAsURI.getScheme())
                || systemIdAsURI.getFragment() != null) {
            return null;
        }

        final String path = systemIdAsURI.getPath();
        // The content type is looked up only when a map was given and the path is non-empty.
        // Otherwise it stays null.
        final String snippetContentType = (m_contentTypeMap == null || path == null || path.isEmpty())
                ? null : m_contentTypeMap.getContentType(path);
        // Class.getResourceAsStream resolves a path without a leading slash relative to the
        // class's package. It returns null when the resource is not found.
        final InputStream stream = m_class.getResourceAsStream(path);
        if (stream == null) return null;
        final OXQEntity result = new OXQEntity(stream, snippetContentType);
        // The stream is enlisted with the returned entity and is not closed here.
        result.enlistCloseable(stream);
        return result;
    }
}
