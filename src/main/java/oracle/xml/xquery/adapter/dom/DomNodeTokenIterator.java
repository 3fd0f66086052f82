/*
 * Produces XQuery tokens by walking the DomId tree of a DomDataSource depth-first, from the
 * document root or from one node. fetchNext first drains queued tokens, begins the start node on
 * its first call, then repeatedly takes the next child of the innermost open node or closes that
 * node. Open nodes, their next-child indexes and their namespace contexts live on parallel stacks
 * that begin pushes and fetchNext pops together. An element's attribute tokens are queued when the
 * element begins, so they follow its begin-element token.
 */
package oracle.xml.xquery.adapter.dom;

import java.util.ArrayDeque;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The token stream of a DOM document read through a DomDataSource. Node tokens carry the
 * identifiers of the data source, so the DOM nodes can be found again from them.
 */
public class DomNodeTokenIterator extends GenericIterator {

    private static final TokenFactory TF = BasicTokenFactory.INSTANCE;

    private final DomDataSource m_source;

    /** Open nodes with the index of their next child; -1 for a node whose begin is pending. */
    private final ArrayDeque<int[]> m_positions = new ArrayDeque<int[]>();

    /**
     * Pushed and popped in step with m_positions, so the heads of both stacks belong to the same
     * node.
     */
    private final ArrayDeque<DomDataSource.DomId> m_open = new ArrayDeque<DomDataSource.DomId>();

    /**
     * Pushed only for elements and popped only at element ends, so the document level has no
     * entry.
     */
    private final ArrayDeque<NamespaceContext> m_namespaces = new ArrayDeque<NamespaceContext>();

    /** Tokens ready to be returned, for the attributes of an element. */
    private final ArrayDeque<Token> m_pending = new ArrayDeque<Token>();

    private boolean m_started;

    /** The node the stream is of; null for the whole document. */
    private final DomDataSource.DomId m_start;

    public DomNodeTokenIterator(org.w3c.dom.Node dom, DomDataSource ds) {
        // A null DOM node, or one the data source cannot find, gives a null start, which means the
        // whole document.
        this(dom == null ? null : ds.find(dom), ds);
    }

    DomNodeTokenIterator(DomDataSource.DomId start, DomDataSource ds) {
        super(null, null);
        m_source = ds;
        m_start = start;
        m_tokenFactory = TF;
    }

    @Override
    public void open() throws XQueryException {
        super.open();
        // Reset so that a reopened iterator replays the stream from its start.
        m_positions.clear();
        m_open.clear();
        m_namespaces.clear();
        m_pending.clear();
        m_started = false;
    }

    @Override
    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
        // The clone starts unopened from the same node and source; no walk state is shared.
        return new DomNodeTokenIterator(m_start, m_source);
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        // Attribute tokens queued when an element begins must come out before its children.
        if (!m_pending.isEmpty()) {
            return m_pending.poll();
        }
        if (!m_started) {
            m_started = true;
            DomDataSource.DomId start = m_start;
            if (start == null) {
                start = m_source.getRoot();
            } else if (start.m_first.getNodeType() == Node.ATTRIBUTE_NODE) {
                m_pending.add(TF.createUntypedAtomic(start.m_first.getNodeValue()));
                m_pending.add(TF.createEndAttribute());
            }
            return begin(start);
        }
        if (m_open.isEmpty()) {
            return null;
        }
        DomDataSource.DomId parent = m_open.peek();
        int[] next = m_positions.peek();
        // next[0] is the index of the next child to emit; it is advanced in place inside the
        // array.
        if (next[0] < parent.m_children.size()) {
            DomDataSource.DomId child = parent.m_children.get(next[0]++);
            return begin(child);
        }
        m_open.pop();
        m_positions.pop();
        // A document end does not pop m_namespaces, since the document pushed nothing there.
        if (parent.m_first.getNodeType() == Node.DOCUMENT_NODE) {
            return TF.createEndDocument();
        }
        m_namespaces.pop();
        return TF.createEndElement();
    }

    private Token begin(DomDataSource.DomId id) throws XQueryException {
        Node n = id.m_first;
        switch (n.getNodeType()) {
        case Node.DOCUMENT_NODE: {
            m_open.push(id);
            m_positions.push(new int[1]);
            String uri = m_source.getConfig().getSystemUri();
            // The same system URI is passed for both URI arguments.
            return TF.createBeginDocument(uri == null ? null : TF.createURI(uri), uri == null ? null : TF.createURI(uri), id);
        }
        case Node.ELEMENT_NODE: {
            // Null at the outermost element, so its context chains to no parent.
            NamespaceContext parentNs = m_namespaces.peek();
            NamespaceContext ns = NamespaceContext.newInstance(parentNs);
            // With namespaces off, the element still gets a fresh context that inherits its
            // parent's bindings.
            if (m_source.getConfig().getNamespaces()) {
                NamedNodeMap attrs = n.getAttributes();
                for (int i = 0; i < attrs.getLength(); i++) {
                    Node a = attrs.item(i);
                    if (javax.xml.XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(a.getNamespaceURI())) {
                        // xmlns:p declares prefix p; a bare xmlns declares the default namespace,
                        // passed as a null prefix.
                        String prefix = "xmlns".equals(a.getPrefix()) ? a.getLocalName() : null;
                        ns.addNamespace(prefix, a.getNodeValue());
                    }
                }
            }
            m_namespaces.push(ns);
            m_open.push(id);
            m_positions.push(new int[1]);
            for (DomDataSource.DomId a : id.m_attributes) {
                m_pending.add(createToken(m_source, a));
                m_pending.add(TF.createUntypedAtomic(a.m_first.getNodeValue()));
                m_pending.add(TF.createEndAttribute());
            }
            return TF.createBeginElement(name(n), XQueryType.UNTYPED.profile(), ns, null, id);
        }
        default:
            return createToken(m_source, id);
        }
    }

    private static QNameToken name(Node n) {
        // Nodes built without namespace support have no local name, so the full node name is used.
        String local = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
        String uri = n.getNamespaceURI() == null ? "" : n.getNamespaceURI();
        String prefix = n.getPrefix() == null ? "" : n.getPrefix();
        return TF.createQName(local, uri, prefix);
    }

    /** The token of a node: the begin token of a document, element or attribute, else the leaf. */
    static NodeToken createToken(DomDataSource ds, DomDataSource.DomId id) throws XQueryException {
        Node n = id.m_first;
        switch (n.getNodeType()) {
        case Node.DOCUMENT_NODE:
            // These standalone tokens carry no URIs and an empty namespace context, unlike those
            // built in begin.
            return TF.createBeginDocument(null, id);
        case Node.ELEMENT_NODE:
            return TF.createBeginElement(name(n), XQueryType.UNTYPED.profile(), NamespaceContext.EMPTY, null, id);
        case Node.ATTRIBUTE_NODE:
            return TF.createBeginAttribute(name(n), XQueryType.UNTYPEDATOMIC.profile(), id);
        case Node.COMMENT_NODE:
            return TF.createComment(TF.createString(n.getNodeValue()), id);
        case Node.PROCESSING_INSTRUCTION_NODE:
            return TF.createPI(TF.createQName(n.getNodeName()), TF.createString(n.getNodeValue()), id);
        default:
            // Text nodes take the merged text stored on the identifier, not the value of a single
            // DOM node.
            return TF.createText(id.m_text, id);
        }
    }
}
