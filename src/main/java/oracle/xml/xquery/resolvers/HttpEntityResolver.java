/*
 * Restricts the inherited resolution to http and https URIs, so every other locator, including
 * file URIs and bundled schemas, gets null here.
 */
package oracle.xml.xquery.resolvers;

import java.io.IOException;
import java.net.URI;

import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;

/**
 * Reads entities from absolute http and https URIs, with the media type the server reports.
 */
public class HttpEntityResolver extends DefaultXQueryEntityResolver {

    public HttpEntityResolver() {
    }

    @Override
    public OXQEntity resolveEntity(OXQEntityKind kind, OXQEntityLocator locator,
        OXQEntityResolverRequestOptions options) throws XQException, IOException {
        URI uri = locator.getSystemIdAsURI();
        String scheme = uri != null ? uri.getScheme() : null;
        // The comparison ignores case, and a missing or unparsable system id gives a null scheme,
        // which fails it.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return null;
        }
        // For these schemes the parent resolves collations, or reads the kinds in
        // FileEntityResolver.ENTITY_KINDS over a URL connection that carries any timeout and the
        // server's media type.
        return super.resolveEntity(kind, locator, options);
    }
}
