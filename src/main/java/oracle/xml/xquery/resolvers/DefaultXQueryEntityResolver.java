package oracle.xml.xquery.resolvers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.stream.StreamSource;
import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.util.Namespace;

/**
 * The resolver of the base context. It reads documents, JSON documents, texts, modules and
 * schemas from absolute URLs that Java can open (file, http, jar and so on), and collections from
 * the directories that file URLs name, and the schemas of the function namespace (the XML
 * representation of JSON) and of the serialization parameter namespaces from the classes;
 * collations come from their URIs; fn:put into a file URI is carried out by {@link FilePut}. It resolves nothing else. The media type is the one an
 * HTTP server reports.
 */
public class DefaultXQueryEntityResolver extends OXQEntityResolver {

    private static final String JSON_SCHEMA = "/oracle/xml/xquery/context/schema-for-json.xsd";

    /** The bundled schema of each namespace that is imported without a location. */
    private static final Map<String, String> SCHEMAS = new HashMap<String, String>();
    static {
        SCHEMAS.put(Namespace.FN.getURI(), JSON_SCHEMA);
        SCHEMAS.put(XQRL.SERIALIZATION_PARAM_TYPES_URI, XQRL.SERIALIZATION_PARAM_TYPES);
        SCHEMAS.put(XQRL.SERIALIZATION_PARAM_TYPES_EXT_URI, XQRL.SERIALIZATION_PARAM_TYPES_EXT);
    }

    public DefaultXQueryEntityResolver() {
    }

    @Override
    public OXQEntity resolveEntity(OXQEntityKind kind, OXQEntityLocator locator,
        OXQEntityResolverRequestOptions options) throws XQException, IOException {
        // Collations are handled before the system id is parsed, so an id that is not a valid URI
        // still reaches the collation factory.
        if (kind == OXQEntityKind.COLLATION) {
            return CollationFactory.createCollationEntity(locator.getSystemId());
        }
        URI uri = locator.getSystemIdAsURI();
        // A bundled schema is used only when no location is given; its stream is enlisted so
        // closing the entity closes it.
        if (uri == null && kind == OXQEntityKind.SCHEMA && SCHEMAS.containsKey(locator.getNamespace())) {
            URL url = DefaultXQueryEntityResolver.class.getResource(SCHEMAS.get(locator.getNamespace()));
            InputStream in = url.openStream();
            OXQEntity entity = new OXQEntity(new StreamSource(in, url.toString()));
            entity.enlistCloseable(in);
            return entity;
        }
        // Relative, missing and opaque URIs such as mailto: are not resolved here.
        if (uri == null || !uri.isAbsolute() || uri.isOpaque()) {
            return null;
        }
        // Collections come only from file URIs; other schemes reach the kind check below and give
        // null.
        if ((kind == OXQEntityKind.COLLECTION || kind == OXQEntityKind.URI_COLLECTION)
            && "file".equals(uri.getScheme())) {
            return FileEntityResolver.directory(uri);
        }
        if (kind == OXQEntityKind.UPD_PUT && "file".equals(uri.getScheme())) {
            return new OXQEntity(FilePut.class);
        }
        if (!FileEntityResolver.ENTITY_KINDS.contains(kind)) {
            return null;
        }
        URLConnection connection = uri.toURL().openConnection();
        if (options instanceof XQueryEntityResolverRequestOptions) {
            // The timeout is in seconds and URLConnection takes milliseconds, so 30 becomes 30000.
            // Zero keeps the connection's defaults.
            int timeout = ((XQueryEntityResolverRequestOptions) options).getTimeout();
            if (timeout > 0) {
                connection.setConnectTimeout(timeout * 1000);
                connection.setReadTimeout(timeout * 1000);
            }
        }
        InputStream in = connection.getInputStream();
        // Only HTTP and HTTPS connections report a media type, as the raw header value such as
        // text/xml; charset=UTF-8. File and jar URLs give null.
        String mediaType = connection instanceof HttpURLConnection ? connection.getContentType() : null;
        OXQEntity entity = new OXQEntity(FileEntityResolver.data(kind, in, uri), mediaType);
        entity.enlistCloseable(in);
        return entity;
    }
}
