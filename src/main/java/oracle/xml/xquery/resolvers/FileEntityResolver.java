package oracle.xml.xquery.resolvers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.xml.transform.stream.StreamSource;
import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;

/**
 * Reads entities from the files named by absolute file URIs, and collections from directories.
 */
public class FileEntityResolver extends OXQEntityResolver {

    /** The kinds of entity that are read from a resource as bytes. */
    public static final Set<OXQEntityKind> ENTITY_KINDS = Collections.unmodifiableSet(EnumSet.of(
        OXQEntityKind.DOCUMENT, OXQEntityKind.JSON_DOCUMENT, OXQEntityKind.TEXT,
        OXQEntityKind.MODULE, OXQEntityKind.SCHEMA));

    private static final String PROTOCOL = "file";

    public FileEntityResolver() {
    }

    @Override
    public OXQEntity resolveEntity(OXQEntityKind kind, OXQEntityLocator locator,
        OXQEntityResolverRequestOptions options) throws XQException, IOException {
        URI uri = locator.getSystemIdAsURI();
        // Opaque forms such as file:a.xml are refused, as they have no path to open.
        if (uri == null || !PROTOCOL.equals(uri.getScheme()) || uri.isOpaque()) {
            return null;
        }
        if (kind == OXQEntityKind.COLLECTION || kind == OXQEntityKind.URI_COLLECTION) {
            return directory(uri);
        }
        if (!ENTITY_KINDS.contains(kind)) {
            return null;
        }
        // A missing file throws FileNotFoundException rather than giving null; getPath is the
        // decoded path, so %20 becomes a space.
        InputStream in = new FileInputStream(new File(uri.getPath()));
        OXQEntity entity = new OXQEntity(data(kind, in, uri));
        entity.enlistCloseable(in);
        return entity;
    }

    /**
     * The collection of a directory: an iterator over the URIs of its files, in name order; null
     * when the URI names no directory.
     */
    static OXQEntity directory(URI uri) {
        // listFiles gives null when the path is not a directory or cannot be read; an empty
        // directory gives an empty iterator, not null.
        File[] files = new File(uri.getPath()).listFiles();
        if (files == null) {
            return null;
        }
        // Files are ordered by pathname, which follows the platform's rules for case.
        Arrays.sort(files);
        List<URI> uris = new ArrayList<URI>(files.length);
        for (File file : files) {
            // Subdirectories are skipped, not descended into.
            if (file.isFile()) {
                uris.add(file.toURI());
            }
        }
        return new OXQEntity(uris.iterator());
    }

    /**
     * The data of an entity read from a stream: the stream itself for a JSON document, else a
     * source that also carries the system identifier.
     */
    static Object data(OXQEntityKind kind, InputStream in, URI uri) {
        if (kind == OXQEntityKind.JSON_DOCUMENT) {
            return in;
        }
        // The system id lets relative references in the document resolve against its URI.
        return new StreamSource(in, uri.toString());
    }
}
