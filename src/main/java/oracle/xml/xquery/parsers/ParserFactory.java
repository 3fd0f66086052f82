/*
 * Turns XML input into token iterators. createParser uses the caller's XMLStreamReader or builds
 * one from an InputSource through a fresh StAX factory, then wraps it in a StAXCursorAdaptor
 * configured with the infoset settings the static context gives for the entity. createInputSource
 * prepares that InputSource from an entity's data and hands the opened stream to the entity, as
 * createReader does with a stream it opens from a URL. The JSON parser factory is picked lazily
 * from whichever JSON library can be loaded, then kept for later calls.
 */
package oracle.xml.xquery.parsers;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.parsers.json.JSONParserFactory;
import oracle.xml.xquery.parsers.json.JSONPParserFactory;
import oracle.xml.xquery.parsers.json.Jackson2ParserFactory;
import oracle.xml.xquery.parsers.json.JacksonParserFactory;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.xml.sax.InputSource;

/**
 * Creates the StAX based parsers that turn XML documents into token streams, and the JSON parser
 * factory. One factory serves one compilation context, whose infoset and parser settings it
 * applies.
 */
public class ParserFactory {

    /** The entity property that holds the document URI mode. */
    private static final int DOCUMENT_URI_MODE = 0;

    /**
     * createParser applies this context's infoset settings, and createReader reads its
     * detect-encoding setting from it.
     */
    private final Context m_staticContext;

    /**
     * Installed on each XMLInputFactory that createReader builds; null keeps the StAX factory's
     * own resolution.
     */
    private final XMLResolver m_resolver;

    /**
     * Set lazily by getJSONParserFactory under its lock; it stays null while no JSON library can
     * be loaded, so each later call repeats the detection.
     */
    private JSONParserFactory m_jsonParserFactory;

    public ParserFactory(Context compilationContext) {
        this(compilationContext, null);
    }

    public ParserFactory(Context staticContext, XMLResolver resolver) {
        m_staticContext = staticContext;
        m_resolver = resolver;
    }

    /**
     * Asks the context that Pair.coalesce picks from ctx and staticCtx for its factory, always
     * passing staticCtx as the static context.
     */
    public static ParserFactory getParserFactory(Context ctx, Context staticCtx) throws XQueryException {
        return Pair.coalesce(ctx, staticCtx).getXMLParserFactory(staticCtx);
    }

    /**
     * Null when the reader reports no location.
     */
    public static String getSystemId(XMLStreamReader r) {
        return (r.getLocation() == null) ? null : r.getLocation().getSystemId();
    }

    /**
     * Reads entity property 0; any value that is not an Integer, null included, gives null.
     */
    public static Integer getDocumentURIMode(OXQEntity entity) throws XQueryException {
        Object mode = entity.getProperty(DOCUMENT_URI_MODE);
        return (mode instanceof Integer) ? (Integer) mode : null;
    }

    public static URIToken createURIToken(String uri) {
        return (uri == null) ? null : BasicTokenFactory.INSTANCE.createURI(uri);
    }

    /**
     * Creates a parser over a reader that the caller made, with the infoset settings of staticCtx.
     */
    public static TokenIterator createParserImpl(XMLStreamReader r, InputSource src, CloseableResource[] resources,
            Context ctx, Context staticCtx, TokenFactory f, XQuerySourceLocation loc, OXQEntity entity,
            boolean generateThinIds) throws XQueryException, XMLStreamException {
        // The four infoset flags are read with the entity as argument, so one static context can
        // give different settings to different entities.
        StAXCursorAdaptor parser = new StAXCursorAdaptor(ctx, staticCtx, r, src, resources, f,
                staticCtx.getInfosetNamespaces(entity), staticCtx.getInfosetComments(entity),
                staticCtx.getInfosetSignificantWhitespace(entity), staticCtx.getInfosetInsignificantWhitespace(entity),
                generateThinIds);
        // The query location is set after construction because the constructor takes none.
        parser.setSourceLocation(loc);
        return parser;
    }

    /**
     * Creates a parser. The first argument is an XMLStreamReader to read from, or a public id (or
     * null) when the document is read from src.
     */
    public StAXCursorAdaptor createParser(Object readerOrPublicId, InputSource src, CloseableResource[] resources,
            Context ctx, TokenFactory f, XQuerySourceLocation loc, OXQEntity entity, boolean generateThinIds)
            throws XQueryException, XMLStreamException {
        // A reader passed in is used as is and src is only passed along; a public id or null leads
        // to a new reader built from src, and the id itself is not used.
        XMLStreamReader r;
        if (readerOrPublicId instanceof XMLStreamReader) {
            r = (XMLStreamReader) readerOrPublicId;
        } else {
            r = createReader(src, entity);
        }
        // The cast holds because createParserImpl returns the StAXCursorAdaptor it builds.
        return (StAXCursorAdaptor) createParserImpl(r, src, resources, ctx, m_staticContext, f, loc, entity,
                generateThinIds);
    }

    private XMLStreamReader createReader(InputSource src, OXQEntity entity) throws XQueryException, XMLStreamException {
        // A new factory per call keeps the resolver and properties below from reaching other
        // readers.
        XMLInputFactory xif = XMLInputFactory.newInstance();
        xif.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
        // Not coalescing, so adjacent text may arrive as several events; entity references are
        // replaced by their text.
        xif.setProperty(XMLInputFactory.IS_COALESCING, Boolean.FALSE);
        xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.TRUE);
        xif.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, Boolean.TRUE);
        if (m_resolver != null) {
            xif.setXMLResolver(m_resolver);
        }
        String systemId = src.getSystemId();
        // A character stream takes precedence over a byte stream, and any encoding on src is then
        // ignored.
        if (src.getCharacterStream() != null) {
            return xif.createXMLStreamReader(systemId, src.getCharacterStream());
        }
        InputStream in = src.getByteStream();
        // A null or malformed system id raises MalformedURLException, an IOException, so it also
        // ends up as an XMLStreamException.
        if (in == null) {
            try {
                in = new URL(systemId).openStream();
            } catch (IOException e) {
                throw new XMLStreamException(e.toString(), e);
            }
            // Only a stream opened here is enlisted; a stream supplied in src is not.
            if (entity != null) {
                entity.enlistCloseable(in);
            }
        }
        // The encoding on src is honoured only when detection is off, for example UTF-16 decodes
        // the bytes directly, while with detection on (or no static context) the parser sniffs
        // them. This reader is built without the system id.
        boolean detectEncoding = m_staticContext == null || m_staticContext.getXMLParserDetectEncoding(entity);
        if (src.getEncoding() != null && !detectEncoding) {
            return xif.createXMLStreamReader(new java.io.InputStreamReader(in, java.nio.charset.Charset.forName(src.getEncoding())));
        }
        return xif.createXMLStreamReader(systemId, in);
    }

    /**
     * The input source of an entity whose data is a byte or character stream or a URL, or null.
     */
    public InputSource createInputSource(OXQEntity entity, String charset) throws XQueryException, IOException {
        Object data = entity.getData();
        InputSource src;
        // A character stream is preferred; charset is applied only to a byte stream.
        Reader reader = XQueryEntityResolverTools.asCharacterStream(data);
        if (reader != null) {
            src = new InputSource(reader);
        } else {
            InputStream in = XQueryEntityResolverTools.asByteStream(data);
            if (in == null && data instanceof URL) {
                in = ((URL) data).openStream();
            }
            // Data that is neither a stream nor a URL gives null and enlists nothing.
            if (in == null) {
                return null;
            }
            src = new InputSource(in);
            src.setEncoding(charset);
        }
        // Enlists whichever stream the source holds.
        entity.enlistCloseable(src.getByteStream() != null ? (Object) src.getByteStream() : src.getCharacterStream());
        return src;
    }

    /**
     * The JSON parser factory: Jackson 2 when available, else Jackson 1, else JSON-P, in the order
     * JSONDoc tries the libraries' own objects.
     */
    public synchronized JSONParserFactory getJSONParserFactory() throws XQueryException {
        // Tries Jackson 2, then Jackson 1, then JSON-P; when none loads, null is returned.
        if (m_jsonParserFactory == null) {
            try {
                if (isClass("com.fasterxml.jackson.core.JsonFactory")) {
                    m_jsonParserFactory = new Jackson2ParserFactory(new com.fasterxml.jackson.core.JsonFactory());
                } else if (isClass("org.codehaus.jackson.JsonFactory")) {
                    m_jsonParserFactory = new JacksonParserFactory(new org.codehaus.jackson.JsonFactory());
                } else if (isClass("javax.json.Json")) {
                    // Created with no configuration map.
                    m_jsonParserFactory = new JSONPParserFactory(javax.json.Json.createParserFactory(null));
                }
            } catch (RuntimeException e) {
                // A RuntimeException while building a factory is rethrown as an UNEXPECTED system
                // error.
                throw XQuerySystemException.UNEXPECTED.create(e, new Object[] { e.toString() });
            }
        }
        return m_jsonParserFactory;
    }

    private static boolean isClass(String name) {
        try {
            // false loads the class without initializing it; LinkageError also counts a present
            // but unlinkable library as absent.
            Class.forName(name, false, ParserFactory.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
