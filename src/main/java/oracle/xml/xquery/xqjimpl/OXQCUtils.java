/*
 * Static helpers for the XQJ classes, in four groups. They turn message codes and engine errors
 * into XQJ exceptions and back, and check namespace and location URIs. They read node names,
 * document URIs, item kinds and types from tokens, and fold one item's token stream into a single
 * token. They also wrap token iterators as XQJ sequences and items, and replay StAX reader events
 * onto a SAX ContentHandler. The class keeps no state; store and getNodeUri open and close the
 * iterators they read themselves.
 */
package oracle.xml.xquery.xqjimpl;

import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItem;
import javax.xml.xquery.XQItemAccessor;
import javax.xml.xquery.XQItemType;
import javax.xml.xquery.XQQueryException;
import javax.xml.xquery.XQSequence;

import oracle.xml.scalable.PageManager;
import oracle.xml.xquery.adapter.dom.DomConversionConfig;
import oracle.xml.xquery.adapter.dom.DomDataSource;
import oracle.xml.xquery.adapter.dom.DomNodeTokenIterator;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryUserException;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.runtime.typing.SeqTypeMatching;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.types.TokenTypeMapper;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeManager;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Helpers shared by the XQJ classes: error creation, conversion between tokens and XQJ values,
 * and StAX to SAX conversion.
 */
public final class OXQCUtils {

    /**
     * The Java integer types that integer values are narrowed to.
     */
    public enum Type {
        /**
         * Each bound is widened to long, so one comparison in contains serves all four types.
         */
        BYTE(Byte.MIN_VALUE, Byte.MAX_VALUE),
        SHORT(Short.MIN_VALUE, Short.MAX_VALUE),
        INT(Integer.MIN_VALUE, Integer.MAX_VALUE),
        LONG(Long.MIN_VALUE, Long.MAX_VALUE);

        private final long m_min;
        private final long m_max;

        private Type(final long min, final long max) {
            m_min = min;
            m_max = max;
        }

        /**
         * Both ends are inclusive: BYTE contains -128 and 127, but not 128.
         */
        boolean contains(final long value) {
            return value >= m_min && value <= m_max;
        }
    }

    private OXQCUtils() {
    }

    // Errors
    // ---------------------------------------------------------------------

    public static XQException createXQException(final String code) {
        // The message text is looked up by code, and the code is also kept as the exception's
        // vendor code.
        return new XQException(OXQCConnection.getMesg().getMessage(code), code);
    }

    public static XQException createXQException(final String code, final String arg) {
        return new XQException(OXQCConnection.getMesg().getMessage(code, arg), code);
    }

    public static XQException createXQException(final String code, final Throwable cause) {
        final XQException e = createXQException(code);
        e.initCause(cause);
        return e;
    }

    public static XQException createXQException(final String code, final String arg,
            final Throwable cause) {
        final XQException e = createXQException(code, arg);
        e.initCause(cause);
        return e;
    }

    /**
     * Reports an XQuery error through XQJ: the error code, the location and, for errors raised by
     * fn:error, the error object.
     */
    public static XQQueryException createXQQueryException(final XQueryException e) {
        // A null engine error gives an XQQueryException with no message and no code.
        if (e == null) {
            return new XQQueryException(null);
        }
        // The engine QName becomes a javax QName, and its {namespace}local string form also serves
        // as the vendor code.
        final QName code = e.getQName() != null ? e.getQName().asQName() : null;
        final XQuerySourceLocation loc = e.getSourceLocation();
        // -1 marks an unknown line and column when the error has no location.
        final int line = loc != null ? loc.line() : -1;
        final int column = loc != null ? loc.column() : -1;
        final String moduleURI = loc != null ? loc.uri() : null;
        XQSequence errorObject = null;
        if (e instanceof XQueryUserException) {
            final XQueryUserException ue = (XQueryUserException) e;
            // The error object is wrapped only when both the object and the static context are
            // present, since the sequence is built with that context.
            if (ue.getErrorObject() != null && ue.getStaticContext() != null) {
                errorObject = new OXQCSequence(ue.getErrorObject(), ue.getStaticContext(), true);
            }
        }
        // The character position is passed as -1 and the stack trace as null.
        final XQQueryException result = new XQQueryException(e.getMessage(),
                code != null ? code.toString() : null, code, line, column, -1, moduleURI,
                errorObject, null);
        result.initCause(e);
        return result;
    }

    /**
     * Turns an XQJ error met inside the engine into an XQuery error.
     */
    static XQueryException toXQueryException(final XQException e) {
        // The checks run in this order: the exception itself if it is an engine error, then its
        // cause if that is one, and otherwise a new UNEXPECTED system error carrying the same
        // message.
        if (e instanceof XQueryException) {
            return (XQueryException) e;
        }
        if (e.getCause() instanceof XQueryException) {
            return (XQueryException) e.getCause();
        }
        return XQuerySystemException.UNEXPECTED.create(e, e.getMessage());
    }

    // Validation of arguments
    // ---------------------------------------------------------------------

    /**
     * The namespace of an import or a load must be given and be a URI.
     */
    public static String validateNamespaceURI(final String namespace) throws XQException {
        // A null namespace gives XQJ-0641, and one that does not parse as java.net.URI gives
        // XQJ-0789.
        if (namespace == null) {
            throw createXQException("XQJ-0641");
        }
        validateURI(namespace);
        return namespace;
    }

    /**
     * Checks the location hints of an import or a load. With allowNone an import may come
     * without locations; a load needs at least one.
     */
    public static List<String> validateLocationURIs(final String[] locations,
            final boolean allowNone) throws XQException {
        // A null or empty array returns an empty list when allowNone is set and raises XQJ-0641
        // otherwise.
        if (locations == null || locations.length == 0) {
            if (allowNone) {
                // Collections.emptyList cannot be added to, unlike the ArrayList built below, so
                // callers must not add to the result.
                return Collections.emptyList();
            }
            throw createXQException("XQJ-0641");
        }
        final List<String> result = new ArrayList<String>(locations.length);
        for (String location : locations) {
            // A single null entry fails the whole call with XQJ-0641, even when the other entries
            // are valid; valid entries keep their given order.
            if (location == null) {
                throw createXQException("XQJ-0641");
            }
            validateURI(location);
            result.add(location);
        }
        return result;
    }

    private static void validateURI(final String uri) throws XQException {
        try {
            // Only the syntax is checked, so relative references such as "a/b.xq" pass.
            new URI(uri);
        } catch (URISyntaxException e) {
            throw createXQException("XQJ-0789", uri, e);
        }
    }

    // Tokens
    // ---------------------------------------------------------------------

    /**
     * Narrows an integer value to the Java type, raising the given XQJ error when it does not
     * fit.
     */
    public static long getRangeCheckedLong(final Token token, final Type type, final String xqjCode)
        throws XQException {
        // The token must be an IntegerToken, or the cast throws ClassCastException. Values held as
        // long are read directly, and larger ones go through BigInteger.
        final IntegerToken it = (IntegerToken) token;
        final long value;
        if (it.isLong()) {
            value = it.longValue();
        } else {
            final BigInteger bi = it.getIntegerValue();
            // A bitLength above 63 means the value cannot fit in a long. For example, 2^63 has
            // bitLength 64 and is refused, while -2^63 has bitLength 63 and passes.
            if (bi.bitLength() > 63) {
                throw createXQException(xqjCode);
            }
            value = bi.longValue();
        }
        // For example, 300 fails for BYTE with the given code and is returned for SHORT.
        if (!type.contains(value)) {
            throw createXQException(xqjCode);
        }
        return value;
    }

    /**
     * The XQJ item kind of a token; 0 for items whose kind follows from their type, such as
     * atomic values.
     */
    public static int getItemKind(final Token token) {
        // Simple tokens, which are atomic values, are tested first; the rest are sorted by
        // effective kind. Namespace nodes report the generic node kind, and any other kind, such
        // as maps or tuples, gives 0.
        if (Token.Kind.isSimple(token)) {
            return XQItemType.XQITEMKIND_ATOMIC;
        }
        switch (Token.Kind.getEffectiveKind(token)) {
            case Token.Kind.BEGIN_ATTRIBUTE:
                return XQItemType.XQITEMKIND_ATTRIBUTE;
            case Token.Kind.BEGIN_DOCUMENT:
                return XQItemType.XQITEMKIND_DOCUMENT;
            case Token.Kind.BEGIN_ELEMENT:
                return XQItemType.XQITEMKIND_ELEMENT;
            case Token.Kind.COMMENT:
                return XQItemType.XQITEMKIND_COMMENT;
            case Token.Kind.PI:
                return XQItemType.XQITEMKIND_PI;
            case Token.Kind.TEXT:
                return XQItemType.XQITEMKIND_TEXT;
            case Token.Kind.NAMESPACE:
                return XQItemType.XQITEMKIND_NODE;
            default:
                return 0;
        }
    }

    /**
     * Returns null for tokens of any other class, which callers treat as having no name.
     */
    private static QualifiedName getQualifiedName(final Token token) {
        if (token instanceof FullNodeToken) {
            return ((FullNodeToken) token).getQName();
        }
        if (token instanceof BeginElementToken) {
            return ((BeginElementToken) token).getQName();
        }
        if (token instanceof BeginAttributeToken) {
            return ((BeginAttributeToken) token).getQName();
        }
        if (token instanceof PIToken) {
            return ((PIToken) token).getQName();
        }
        return null;
    }

    /**
     * The name of an element, attribute or processing instruction node.
     */
    public static QName getNodeName(final Token token) throws XQException {
        // Only elements, attributes and processing instructions have names. Any other kind, or a
        // named kind whose name cannot be read, raises XQJ-0747.
        switch (Token.Kind.getEffectiveKind(token)) {
            case Token.Kind.BEGIN_ELEMENT:
            case Token.Kind.BEGIN_ATTRIBUTE:
            case Token.Kind.PI: {
                final QualifiedName name = getQualifiedName(token);
                if (name != null) {
                    return name.asQName();
                }
                break;
            }
            default:
                break;
        }
        throw createXQException("XQJ-0747");
    }

    /**
     * The document URI of a document node; the empty URI for other nodes and for documents
     * without one.
     */
    public static URI getNodeUri(final Token token) throws XQException {
        // A non-node gives XQJ-0747, while a node that is not a document gets the empty URI.
        if (!Token.Kind.isNode(token)) {
            throw createXQException("XQJ-0747");
        }
        if (Token.Kind.getEffectiveKind(token) != Token.Kind.BEGIN_DOCUMENT) {
            return URI.create("");
        }
        try {
            Token begin = token;
            // For a full node token, the document URI is read from the first token of its stream,
            // so that stream is opened, read once and closed.
            if (token instanceof FullNodeToken) {
                final TokenIterator source = ((FullNodeToken) token).getSource(false);
                source.open();
                begin = source.next();
                source.close();
            }
            final URIToken uri =
                begin instanceof BeginDocumentToken ? ((BeginDocumentToken) begin).getDocumentURI() : null;
            // A stored URI that does not parse gives XQJ-0789 carrying the offending text.
            return uri == null ? URI.create("") : new URI(uri.getURIValue());
        } catch (XQueryException e) {
            throw createXQQueryException(e);
        } catch (URISyntaxException e) {
            throw createXQException("XQJ-0789", e.getInput(), e);
        }
    }

    /**
     * The type of an item: the dynamic type of an atomic value, and for nodes the node type with
     * its name and type annotation.
     */
    public static XQueryType getItemType(final Token token, final TokenTypeMapper mapper,
            final XQueryTypeManager typeManager, final Context context) throws XQueryException {
        if (Token.Kind.isSimple(token)) {
            // When the mapper knows no type for the token, the token's base atomic type is used.
            final XQueryType type = mapper.getXQueryType(token);
            return type != null ? type : Token.Kind.getBaseAtomicType(token);
        }
        final short kind = Token.Kind.getEffectiveKind(token);
        switch (kind) {
            case Token.Kind.BEGIN_ELEMENT: {
                final QualifiedName name = getQualifiedName(token);
                if (name == null) {
                    return XQueryType.ANYELEMENT;
                }
                // An annotated element is looked up by name and annotation. Without an annotation,
                // or when that lookup returns null, its type is inferred from the name alone;
                // attributes below follow the same steps.
                XQueryType type = token.getTypeQName() != null ?
                    SeqTypeMatching.getElementType(name, token.getTypeQName(), false, context) : null;
                return type != null ? type : SeqTypeMatching.getInferredElementType(name, context);
            }
            case Token.Kind.BEGIN_ATTRIBUTE: {
                final QualifiedName name = getQualifiedName(token);
                if (name == null) {
                    return XQueryType.ANYATTRIBUTE;
                }
                XQueryType type = token.getTypeQName() != null ?
                    SeqTypeMatching.getAttributeType(name, token.getTypeQName(), context) : null;
                return type != null ? type : SeqTypeMatching.getInferredAttributeType(name, context);
            }
            case Token.Kind.BEGIN_DOCUMENT:
                return XQueryType.DOCUMENT;
            case Token.Kind.TEXT:
                return XQueryType.TEXT;
            case Token.Kind.COMMENT:
                return XQueryType.COMMENT;
            case Token.Kind.PI: {
                final QualifiedName name = getQualifiedName(token);
                // A processing instruction's type carries its target name when one can be read,
                // and is any PI otherwise.
                return name != null ? SeqTypeMatching.getPiType(name, context) : XQueryType.ANYPI;
            }
            case Token.Kind.NAMESPACE:
                return XQueryType.NAMESPACE;
            default:
                // Kinds that are not nodes: maps and tuples get their generic types, and anything
                // else gets item().
                if (Token.Kind.isMap(kind)) {
                    return XQueryType.ANYMAP;
                }
                if (Token.Kind.isTuple(kind)) {
                    return XQueryType.ANYTUPLE;
                }
                return XQueryType.ITEM;
        }
    }

    /**
     * A new factory is made on each call, and a configuration failure is reported as XQJ-0749.
     */
    public static DatatypeFactory createDatatypeFactory() throws XQException {
        try {
            return DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            throw createXQException("XQJ-0749", e);
        }
    }

    /**
     * Date, time and the Gregorian fragment values as an XMLGregorianCalendar, read from their
     * lexical form.
     */
    public static XMLGregorianCalendar getXMLGregorianCalendar(final AtomicToken token)
        throws XQException {
        try {
            // The calendar is parsed from the token's serialized lexical form; a form the JAXP
            // parser refuses raises XQJ-0700.
            return createDatatypeFactory().newXMLGregorianCalendar(token.serialize());
        } catch (IllegalArgumentException e) {
            throw createXQException("XQJ-0700", e);
        }
    }

    /**
     * A copy of the token that no longer depends on the stream it came from.
     */
    public static Token copyItemToken(final Token token) {
        // When materialize returns null, the original token is returned.
        final Token copy = token.materialize();
        return copy != null ? copy : token;
    }

    /**
     * Reads one item from the iterator into a buffer that holds it as a single token: a node is
     * held as a full node token, a map as a map token. With copy, each token is made independent of the source first.
     * The second part of the result is a resource to close when the buffer is no longer needed;
     * the buffer lives in memory, so there is none.
     */
    public static Pair<TokenBuffer, CloseableResource> store(final TokenIterator iter,
            final PageManager pageManager, final boolean copy) throws XQueryException {
        final TokenBuffer buf = new TokenBuffer();
        // The whole item is read before anything is returned, and the finally block closes the
        // iterator even when reading fails.
        iter.open();
        try {
            Token t;
            while ((t = iter.next()) != null) {
                buf.add(copy ? copyItemToken(t) : t.materialize());
            }
        } finally {
            iter.close();
        }
        // A buffer of one token, such as an atomic value or a full node, is returned as it is. A
        // longer stream that starts with a begin token is folded into one token: a node becomes a
        // full node over the whole buffer, and a map becomes a map token. Any other begin kind
        // leaves the buffer unchanged.
        if (buf.size() > 1 && Token.Kind.isBegin(buf.get(0))) {
            final Token first = buf.get(0);
            Token item = null;
            if (Token.Kind.isNode(first)) {
                // The full node spans the buffer from position 0 and takes the node id of the
                // first token.
                item = BasicTokenFactory.INSTANCE.createFullNode(buf, 0, ((NodeToken) first).getID());
            } else if (first.getKind() == Token.Kind.BEGIN_MAP) {
                // Starting at 1 skips the begin-map token, so only the entries reach
                // createMapFromStream.
                final TokenIterator entries = buf.iterator(1, buf.size());
                entries.open();
                item = BasicExtendedTokenFactory.INSTANCE.createMapFromStream(entries, false);
                entries.close();
            }
            if (item != null) {
                final TokenBuffer single = new TokenBuffer();
                single.add(item);
                return Pair.<TokenBuffer, CloseableResource>of(single, null);
            }
        }
        return Pair.<TokenBuffer, CloseableResource>of(buf, null);
    }

    /**
     * Token stream of a DOM node, read in place.
     */
    public static TokenIterator getTokenIteratorForDOM(final Context context, final Node node)
        throws XQueryException {
        // A document node is its own document, and any other node uses its owner document. The
        // data source is built over that document, and the iterator is given the node itself.
        final Document dom = node.getNodeType() == Node.DOCUMENT_NODE ?
            (Document) node : node.getOwnerDocument();
        // A context without an id manager gets a new one just for this data source.
        final DataSourceIdManager idm = context.getDataSourceIdManager();
        final DomDataSource ds = DomDataSource.create(
            dom, idm != null ? idm : new DataSourceIdManager(),
            new DomConversionConfig(context, null, null));
        return new DomNodeTokenIterator(node, ds);
    }

    // Conversion between tokens and XQJ values
    // ---------------------------------------------------------------------

    /**
     * A scrollable sequence over the tokens of the iterator.
     */
    public static XQSequence convert(final TokenIterator iter, final Context staticContext) {
        return new OXQCSequence(iter, staticContext, true);
    }

    /**
     * The remaining items of a sequence of this implementation as a token stream.
     */
    public static TokenIterator convert(final XQSequence sequence) throws XQueryException {
        // Only OXQCSequence instances are accepted; the cast throws for other implementations.
        return ((OXQCSequence) sequence).getSeqIter();
    }

    /**
     * The tokens of an item of this implementation.
     */
    public static TokenIterator convert(final XQItem item) throws XQException {
        // Items from other implementations are refused with XQJ-0700. Accepted items are copied,
        // so the tokens stay readable after the item moves on or closes.
        if (!(item instanceof OXQCSequence)) {
            throw createXQException("XQJ-0700");
        }
        return getItemIterator(item, true);
    }

    /**
     * The tokens of an item made by the data factory.
     */
    public static TokenIterator convertInternalItem(final XQItem item) throws XQException {
        // Assumes an OXQCItem, as made by the data factory, and streams its token without copying
        // it.
        return new ConstantIterator(((OXQCItem) item).getToken());
    }

    /**
     * The tokens of the current item of an accessor of this implementation. With copy the item is
     * read into a buffer first, so the result stays valid when the accessor moves on or closes.
     */
    public static TokenIterator getItemIterator(final XQItemAccessor accessor, final boolean copy)
        throws XQueryException {
        try {
            final OXQCSequence seq = (OXQCSequence) accessor;
            final TokenIterator iter = seq.getItemAsTokenIterator();
            if (!copy) {
                return iter;
            }
            // store folds the item into one token, and that single token is wrapped. An
            // XQException from the accessor is turned into an engine error through
            // toXQueryException.
            return new ConstantIterator(store(iter, null, true).first().get(0));
        } catch (XQException e) {
            throw toXQueryException(e);
        }
    }

    // StAX to SAX
    // ---------------------------------------------------------------------

    /**
     * Sends the events of the reader, from the current one to the end, to the handler.
     */
    public static void convertStAXToSAX(final XMLStreamReader reader, final ContentHandler handler)
        throws XMLStreamException, SAXException {
        // The current event is sent before the reader advances. A reader standing at
        // START_DOCUMENT therefore yields startDocument, while one already advanced starts
        // mid-document. The loop stops once hasNext is false.
        convertStAXEventToSAX(reader, handler);
        while (reader.hasNext()) {
            reader.next();
            convertStAXEventToSAX(reader, handler);
        }
    }

    /**
     * Sends the current event of the reader to the handler. Comments reach it only when it is
     * also a LexicalHandler.
     */
    public static void convertStAXEventToSAX(final XMLStreamReader reader,
            final ContentHandler handler) throws XMLStreamException, SAXException {
        switch (reader.getEventType()) {
            case XMLStreamConstants.START_DOCUMENT:
                handler.startDocument();
                break;
            case XMLStreamConstants.END_DOCUMENT:
                handler.endDocument();
                break;
            case XMLStreamConstants.START_ELEMENT: {
                // Prefix mappings are started before startElement and, in the END_ELEMENT branch,
                // ended after endElement, as SAX expects.
                final int nsCount = reader.getNamespaceCount();
                for (int i = 0; i < nsCount; i++) {
                    // A null prefix or URI, which StAX uses for the default or no namespace,
                    // becomes the empty string that SAX uses.
                    handler.startPrefixMapping(nullToEmpty(reader.getNamespacePrefix(i)),
                            nullToEmpty(reader.getNamespaceURI(i)));
                }
                final AttributesImpl atts = new AttributesImpl();
                final int attCount = reader.getAttributeCount();
                for (int i = 0; i < attCount; i++) {
                    final QName an = reader.getAttributeName(i);
                    // Each attribute gets its namespace URI, local name and prefixed name, and its
                    // type defaults to "" when the reader gives none.
                    atts.addAttribute(nullToEmpty(an.getNamespaceURI()), an.getLocalPart(),
                            qualifiedName(an), nullToEmpty(reader.getAttributeType(i)),
                            reader.getAttributeValue(i));
                }
                final QName en = reader.getName();
                handler.startElement(nullToEmpty(en.getNamespaceURI()), en.getLocalPart(),
                        qualifiedName(en), atts);
                break;
            }
            case XMLStreamConstants.END_ELEMENT: {
                final QName en = reader.getName();
                handler.endElement(nullToEmpty(en.getNamespaceURI()), en.getLocalPart(),
                        qualifiedName(en));
                final int nsCount = reader.getNamespaceCount();
                for (int i = 0; i < nsCount; i++) {
                    handler.endPrefixMapping(nullToEmpty(reader.getNamespacePrefix(i)));
                }
                break;
            }
            case XMLStreamConstants.CHARACTERS:
            case XMLStreamConstants.CDATA: {
                // CDATA sections are sent as plain characters; no startCDATA or endCDATA events
                // are raised, even for a LexicalHandler.
                final char[] text = reader.getText().toCharArray();
                handler.characters(text, 0, text.length);
                break;
            }
            case XMLStreamConstants.SPACE: {
                final char[] text = reader.getText().toCharArray();
                handler.ignorableWhitespace(text, 0, text.length);
                break;
            }
            case XMLStreamConstants.PROCESSING_INSTRUCTION:
                // Null processing-instruction data becomes "".
                handler.processingInstruction(reader.getPITarget(), nullToEmpty(reader.getPIData()));
                break;
            case XMLStreamConstants.COMMENT:
                // Without a LexicalHandler, comments are dropped. DTD, entity reference and other
                // events fall to the default branch and send nothing.
                if (handler instanceof LexicalHandler) {
                    final char[] text = reader.getText().toCharArray();
                    ((LexicalHandler) handler).comment(text, 0, text.length);
                }
                break;
            default:
                break;
        }
    }

    private static String nullToEmpty(final String s) {
        return s == null ? "" : s;
    }

    /**
     * For example, prefix "x" with local name "a" gives "x:a", and a null or empty prefix gives
     * just "a".
     */
    private static String qualifiedName(final QName name) {
        final String prefix = name.getPrefix();
        return prefix == null || prefix.length() == 0 ?
            name.getLocalPart() : prefix + ":" + name.getLocalPart();
    }
}
