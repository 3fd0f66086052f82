/*
 * Presents a token iterator as a StAX pull parser: advance reads tokens until one maps to an
 * event, then sets that event's name, text, attributes and namespace bindings for the getters.
 * Tokens come through nextToken, which reads from a stack of iterators so that a full-node token
 * is expanded in place by its own source, and through one token of lookahead used to gather an
 * element's attributes. Depth and namespace scopes are tracked with stacks pushed at START_ELEMENT
 * and popped at END_ELEMENT. In item mode the reader reports END_DOCUMENT once the outermost node
 * of the item, or a top-level leaf token, is done.
 */
package oracle.xml.xquery.adapter.stax;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An XMLStreamReader over a token stream. Full-node tokens are replayed as their begin and end
 * tokens, and the attributes that follow a begin-element token are folded into its
 * START_ELEMENT event.
 * <p>
 * A reader made with the flag true reads single items of an iterator that the caller opened,
 * through {@link #init(TokenIterator)}, and never closes it; a lone attribute is then an
 * ATTRIBUTE event. Otherwise the reader opens its input, reads it as a normalized document, and
 * closes it in {@link #close()}.
 */
public class TokenStreamReader extends AbstractStreamReader {

    /** Carries an XQueryException out of methods that cannot declare it. */
    public static class TokenStreamUndeclaredThrowableException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public TokenStreamUndeclaredThrowableException(XQueryException cause) {
            super(cause);
        }
    }

    /**
     * True for item mode: the input is never opened or closed here, and each init reads one item.
     */
    private final boolean m_items;

    /**
     * The bottom of m_sources; reaching its end ends the stream.
     */
    private TokenIterator m_in;

    /** The iterators read from: the input at the bottom, full-node sources above it. */
    private final ArrayDeque<TokenIterator> m_sources = new ArrayDeque<TokenIterator>();

    /**
     * One token read ahead while collecting attributes; nextToken returns it before reading
     * further.
     */
    private Token m_lookAhead;

    private int m_depth;

    /**
     * Depth increase of a start event, applied on the next advance so that a start event reports
     * the depth of its parent, just as its end event does.
     */
    private int m_pendingDepthChange;

    /**
     * Set when an item's outermost node finishes; the next advance then reports END_DOCUMENT
     * without reading further.
     */
    private boolean m_ended;

    private QualifiedName m_name;

    private String m_text;

    private String m_piTarget;

    private final List<QualifiedName> m_attrNames = new ArrayList<QualifiedName>();

    private final List<String> m_attrValues = new ArrayList<String>();

    private List<NamespaceBinding> m_namespaces = Collections.emptyList();

    /**
     * Names of the open elements, so END_ELEMENT can report the name of the element it closes.
     */
    private final ArrayDeque<QualifiedName> m_elementNames = new ArrayDeque<QualifiedName>();

    /** The namespace bindings of the open elements, innermost first. */
    private final ArrayDeque<List<NamespaceBinding>> m_scopes = new ArrayDeque<List<NamespaceBinding>>();

    public TokenStreamReader(TokenIterator in) {
        m_items = false;
        try {
            start(in);
        } catch (XMLStreamException e) {
            // This constructor cannot throw a checked exception, so a failure comes out unchecked,
            // carrying the XQueryException.
            throw new TokenStreamUndeclaredThrowableException(toXQueryException(e));
        }
    }

    public TokenStreamReader(TokenIterator in, boolean items) throws XMLStreamException {
        m_items = items;
        start(in);
    }

    public TokenStreamReader(boolean items) {
        m_items = items;
        // No event until init is called; hasNext is still true, since the event is not
        // END_DOCUMENT.
        currentEvent = NO_EVENT;
    }

    /** Starts reading the next item of in; the current event is then its first event. */
    public void init(TokenIterator in) throws XMLStreamException {
        start(in);
    }

    private void start(TokenIterator in) throws XMLStreamException {
        m_in = in;
        try {
            // Full-node sources left over from a previous item are closed; the bottom one is the
            // old input and is not closed here.
            while (m_sources.size() > 1) {
                m_sources.pop().close();
            }
        } catch (XQueryException e) {
            throw wrap(e);
        }
        m_sources.clear();
        m_scopes.clear();
        m_lookAhead = null;
        m_depth = 0;
        m_pendingDepthChange = 0;
        m_ended = false;
        try {
            // In item mode the caller owns the input, which is already open and positioned at the
            // item.
            if (!m_items) {
                in.open();
            }
        } catch (XQueryException e) {
            throw wrap(e);
        }
        m_sources.push(in);
        // Reads ahead to the first event, so the reader starts positioned like a freshly created
        // StAX reader.
        advance();
    }

    public static XQueryException toXQueryException(XMLStreamException e) {
        // Unwraps an exception built by wrap, so the original XQuery error is not wrapped twice.
        if (e.getCause() instanceof XQueryException) {
            return (XQueryException) e.getCause();
        }
        return XQuerySystemException.UNEXPECTED.create(e, new Object[] { e.toString() });
    }

    private static XMLStreamException wrap(XQueryException e) {
        return new XMLStreamException(e.getMessage(), e);
    }

    /** The number of open element and document ancestors of the current event. */
    public int getDepth() {
        return m_depth;
    }

    private Token nextToken() throws XQueryException {
        if (m_lookAhead != null) {
            Token t = m_lookAhead;
            m_lookAhead = null;
            return t;
        }
        while (!m_sources.isEmpty()) {
            TokenIterator it = m_sources.peek();
            Token t = it.next();
            if (t == null) {
                // The input's end is the stream's end; the input itself is closed only by close,
                // and only outside item mode.
                if (it == m_in) {
                    return null;
                }
                // An exhausted full-node source is closed and popped, and reading continues in the
                // iterator below it.
                it.close();
                m_sources.pop();
                continue;
            }
            // A full node is never returned as a token; its own source is opened and its tokens
            // are read in its place.
            if (t.getKind() == Token.Kind.FULL_NODE) {
                TokenIterator source = ((FullNodeToken) t).getSource(true);
                source.open();
                m_sources.push(source);
                continue;
            }
            return t;
        }
        return null;
    }

    private Token peekToken() throws XQueryException {
        if (m_lookAhead == null) {
            m_lookAhead = nextToken();
        }
        return m_lookAhead;
    }

    private static String stringOf(Token t) {
        // Atomic values are serialized to their lexical form; other tokens fall back to their
        // string form.
        return (t instanceof AtomicToken) ? ((AtomicToken) t).serialize() : String.valueOf(t);
    }

    /** Reads the value tokens of an attribute up to and including its end token. */
    private String readAttributeValue() throws XQueryException {
        StringBuilder sb = new StringBuilder();
        Token t;
        // A value spread over several tokens is concatenated, e.g. tokens 'a' and 'b' give 'ab';
        // the end of input also stops the loop.
        while ((t = nextToken()) != null && t.getKind() != Token.Kind.END_ATTRIBUTE) {
            sb.append(stringOf(t));
        }
        return sb.toString();
    }

    private void advance() throws XMLStreamException {
        try {
            // Applies a start event's deferred depth increase. Example: START_ELEMENT a at depth
            // 0, START_ELEMENT b at depth 1, END_ELEMENT b decrements to 1, and END_ELEMENT a
            // decrements to 0.
            m_depth += m_pendingDepthChange;
            m_pendingDepthChange = 0;
            // Per-event state is cleared so that getters cannot see values from the previous
            // event.
            m_attrNames.clear();
            m_attrValues.clear();
            m_namespaces = Collections.emptyList();
            m_name = null;
            m_text = null;
            while (true) {
                // An item ends with the end of its outermost node.
                if (m_items && m_ended) {
                    currentEvent = END_DOCUMENT;
                    return;
                }
                Token t = nextToken();
                if (t == null) {
                    currentEvent = END_DOCUMENT;
                    m_ended = true;
                    return;
                }
                switch (t.getKind()) {
                case Token.Kind.BEGIN_DOCUMENT:
                    currentEvent = START_DOCUMENT;
                    m_pendingDepthChange = 1;
                    return;
                case Token.Kind.END_DOCUMENT:
                    currentEvent = END_DOCUMENT;
                    m_depth--;
                    // In item mode, a depth back at 0 means the item's outermost node has just
                    // ended.
                    m_ended = m_items && m_depth == 0;
                    return;
                case Token.Kind.BEGIN_ELEMENT:
                    readStartElement((BeginElementToken) t);
                    return;
                case Token.Kind.END_ELEMENT:
                    currentEvent = END_ELEMENT;
                    m_depth--;
                    // The end event reports the bindings and the name that the matching start
                    // pushed.
                    m_namespaces = m_scopes.pop();
                    m_name = m_elementNames.pop();
                    m_ended = m_items && m_depth == 0;
                    return;
                case Token.Kind.BEGIN_ATTRIBUTE:
                    // Only a lone attribute item reaches here.
                    m_attrNames.add(((BeginAttributeToken) t).getQName());
                    m_attrValues.add(readAttributeValue());
                    currentEvent = ATTRIBUTE;
                    // A leaf at depth 0 is a whole item by itself.
                    m_ended = m_items && m_depth == 0;
                    return;
                case Token.Kind.TEXT:
                    m_text = ((TextToken) t).toString();
                    currentEvent = CHARACTERS;
                    m_ended = m_items && m_depth == 0;
                    return;
                case Token.Kind.COMMENT:
                    m_text = ((CommentToken) t).getStringContent().getStringValue();
                    currentEvent = COMMENT;
                    m_ended = m_items && m_depth == 0;
                    return;
                case Token.Kind.PI:
                    PIToken pi = (PIToken) t;
                    m_piTarget = pi.getQName().getName();
                    m_text = pi.getStringContent().getStringValue();
                    currentEvent = PROCESSING_INSTRUCTION;
                    m_ended = m_items && m_depth == 0;
                    return;
                default:
                    // Atomic values between nodes are reported as character data in their
                    // serialized form.
                    if (Token.Kind.isSimple(t)) {
                        m_text = stringOf(t);
                        currentEvent = CHARACTERS;
                        m_ended = m_items && m_depth == 0;
                        return;
                    }
                    // Other tokens (namespace nodes, meta tokens) have no event.
                    break;
                }
            }
        } catch (XQueryException e) {
            throw wrap(e);
        }
    }

    private void readStartElement(BeginElementToken t) throws XQueryException {
        currentEvent = START_ELEMENT;
        m_name = t.getQName();
        NamespaceBindings nsb = t.getAuxNamespaces();
        m_namespaces = (nsb == null) ? Collections.<NamespaceBinding>emptyList() : nsb.getNamespaceBindings();
        Token next;
        // Attributes directly after the begin-element token belong to it; the first token that is
        // not an attribute stays in the lookahead for the next advance.
        while ((next = peekToken()) != null && next.getKind() == Token.Kind.BEGIN_ATTRIBUTE) {
            nextToken();
            m_attrNames.add(((BeginAttributeToken) next).getQName());
            m_attrValues.add(readAttributeValue());
        }
        // Pushed after the attributes are read, so getNamespaceURI already sees this element's own
        // bindings during its START_ELEMENT.
        m_scopes.push(m_namespaces);
        m_elementNames.push(m_name);
        m_pendingDepthChange = 1;
    }

    public int next() throws XMLStreamException {
        // Once END_DOCUMENT has been reported, there is no further event.
        if (!hasNext()) {
            throw new IllegalStateException();
        }
        advance();
        return currentEvent;
    }

    public boolean hasNext() throws XMLStreamException {
        return currentEvent != END_DOCUMENT;
    }

    public void close() throws XMLStreamException {
        try {
            while (m_sources.size() > 1) {
                m_sources.pop().close();
            }
            m_sources.clear();
            // Only a reader that opened its input closes it.
            if (!m_items && m_in != null) {
                m_in.close();
            }
        } catch (XQueryException e) {
            throw wrap(e);
        }
    }

    public Object getProperty(String name) {
        return null;
    }

    public String getText() {
        // Text getters work only for events that set text; any other event throws.
        if (m_text == null) {
            throw new IllegalStateException();
        }
        return m_text;
    }

    public char[] getTextCharacters() {
        return getText().toCharArray();
    }

    public boolean isWhiteSpace() {
        // True for empty text as well, since an empty trimmed string counts as whitespace; false
        // for events without text.
        return m_text != null && m_text.trim().isEmpty();
    }

    public String getPITarget() {
        return m_piTarget;
    }

    public String getPIData() {
        return m_text;
    }

    private QualifiedName name() {
        if (m_name == null) {
            throw new IllegalStateException();
        }
        return m_name;
    }

    public QName getName() {
        // QName needs non-null strings, so a missing namespace becomes the empty string here.
        return new QName(getNamespaceURI() == null ? "" : getNamespaceURI(), getLocalName(), getPrefix());
    }

    public String getLocalName() {
        return name().getName();
    }

    public String getNamespaceURI() {
        String uri = name().getURI();
        // No namespace is reported as null, so an empty URI from the token is mapped to null.
        return (uri == null || uri.isEmpty()) ? null : uri;
    }

    public String getPrefix() {
        String prefix = name().getPrefix();
        return prefix == null ? "" : prefix;
    }

    public int getNamespaceCount() {
        return m_namespaces.size();
    }

    public String getNamespacePrefix(int index) {
        String prefix = m_namespaces.get(index).getPrefix();
        // The default namespace, stored with a null or empty prefix, is reported as a null prefix.
        return (prefix == null || prefix.isEmpty()) ? null : prefix;
    }

    public String getNamespaceURI(int index) {
        String uri = m_namespaces.get(index).getURI();
        return uri == null ? "" : uri;
    }

    public String getNamespaceURI(String prefix) {
        // The xml prefix is bound by definition and never appears in the scopes.
        if (XMLConstants.XML_NS_PREFIX.equals(prefix)) {
            return XMLConstants.XML_NS_URI;
        }
        // Searches the innermost scope first, so a nearer declaration shadows an outer one with
        // the same prefix; a null prefix never matches.
        for (Iterator<List<NamespaceBinding>> it = m_scopes.iterator(); it.hasNext();) {
            for (NamespaceBinding nb : it.next()) {
                String p = nb.getPrefix() == null ? "" : nb.getPrefix();
                if (p.equals(prefix)) {
                    return nb.getURI();
                }
            }
        }
        return null;
    }

    public NamespaceContext getNamespaceContext() {
        return new NamespaceContext() {
            public String getNamespaceURI(String prefix) {
                return TokenStreamReader.this.getNamespaceURI(prefix);
            }

            public String getPrefix(String uri) {
                // Returns the first prefix found for the URI, innermost scope first, or null when
                // none is found.
                for (List<NamespaceBinding> scope : m_scopes) {
                    for (NamespaceBinding nb : scope) {
                        if (uri.equals(nb.getURI())) {
                            return nb.getPrefix() == null ? "" : nb.getPrefix();
                        }
                    }
                }
                return null;
            }

            public Iterator<String> getPrefixes(String uri) {
                List<String> prefixes = new ArrayList<String>();
                // At most one prefix is listed, the one getPrefix finds.
                String p = getPrefix(uri);
                if (p != null) {
                    prefixes.add(p);
                }
                return prefixes.iterator();
            }
        };
    }

    public int getAttributeCount() {
        return m_attrNames.size();
    }

    public QName getAttributeName(int index) {
        String uri = getAttributeNamespace(index);
        return new QName(uri == null ? "" : uri, getAttributeLocalName(index), getAttributePrefix(index));
    }

    public String getAttributeNamespace(int index) {
        String uri = m_attrNames.get(index).getURI();
        return (uri == null || uri.isEmpty()) ? null : uri;
    }

    public String getAttributeLocalName(int index) {
        return m_attrNames.get(index).getName();
    }

    public String getAttributePrefix(int index) {
        String prefix = m_attrNames.get(index).getPrefix();
        return prefix == null ? "" : prefix;
    }

    public String getAttributeType(int index) {
        // Every attribute is reported with type CDATA; no type information is read from the
        // tokens.
        return "CDATA";
    }

    public String getAttributeValue(int index) {
        return m_attrValues.get(index);
    }

    public String getAttributeValue(String namespaceURI, String localName) {
        for (int i = 0; i < m_attrNames.size(); i++) {
            String uri = getAttributeNamespace(i);
            if (localName.equals(getAttributeLocalName(i))
                && (namespaceURI == null || namespaceURI.equals(uri == null ? "" : uri))) {
                return m_attrValues.get(i);
            }
        }
        return null;
    }

    public String getEncoding() {
        // No encoding is known, since the input is tokens rather than bytes.
        return null;
    }

    public String getCharacterEncodingScheme() {
        return null;
    }

    public boolean isStandalone() {
        return false;
    }
}
