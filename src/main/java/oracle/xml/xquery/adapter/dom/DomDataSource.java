/*
 * Mirrors a DOM document as a tree of DomId objects built eagerly in the constructor, and answers
 * the navigation calls for children, parent, siblings, attributes and node tokens from that tree
 * rather than from the DOM. Each DomId takes the next value of a shared counter, so an element is
 * numbered before its attributes and its attributes before its children, and these positions give
 * document order for comparison. Token streams come from DomNodeTokenIterator, which walks the
 * same DomId tree; getNode buffers such a stream for nodes that have content. Adding nodes is not
 * supported.
 */
package oracle.xml.xquery.adapter.dom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.XMLConstants;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.store.AbstractDataSource;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * A data source over a DOM document. The XQuery nodes of the document are numbered in document
 * order when the source is created; adjacent text and CDATA nodes form one text node, entity
 * references are expanded, and comments and whitespace are kept as the configuration says.
 */
public class DomDataSource extends AbstractDataSource {

    private final Document m_dom;

    private final DomConversionConfig m_config;

    private final DomId m_root;

    /**
     * Counter read and advanced by each new DomId; the root gets 0.
     */
    private int m_count;

    private DomDataSource(Document dom, DataSourceIdManager idm, DomConversionConfig cfg, AnyURI baseUri)
            throws XQueryException {
        super(idm, idm.create(), baseUri);
        m_dom = dom;
        m_config = cfg;
        // The root must exist before build, since build numbers every descendant after it.
        m_root = new DomId(dom, dom, null);
        build(m_root);
    }

    public static DomDataSource create(Document dom, DataSourceIdManager idm, DomConversionConfig cfg)
            throws XQueryException {
        // An explicit system URI wins over the URI the DOM carries; if both are null, the base URI
        // is null.
        String uri = cfg.getSystemUri() != null ? cfg.getSystemUri() : dom.getDocumentURI();
        return new DomDataSource(dom, idm, cfg, uri == null ? null : new AnyURI(uri));
    }

    DomConversionConfig getConfig() {
        return m_config;
    }

    DomId getRoot() {
        return m_root;
    }

    /** Returns the identifier of a node of the document, or null if it has none. */
    DomId find(Node node) {
        return find(m_root, node);
    }

    /**
     * Depth-first search that matches only the first DOM node of each identifier, so a later text
     * or CDATA node of a merged run is not found; the cost is linear in the size of the tree.
     */
    private static DomId find(DomId id, Node node) {
        if (id.m_first == node) {
            return id;
        }
        for (DomId a : id.m_attributes) {
            if (a.m_first == node) {
                return a;
            }
        }
        for (DomId c : id.m_children) {
            DomId r = find(c, node);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** Numbers the attributes and the visible children of a document or element node. */
    private void build(DomId parent) {
        Node node = parent.m_first;
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            NamedNodeMap attrs = node.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Node a = attrs.item(i);
                // Namespace declaration attributes are not attributes in the XQuery model; the
                // token iterator turns them into in-scope namespaces instead.
                if (!XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(a.getNamespaceURI())) {
                    parent.m_attributes.add(new DomId(a, a, parent));
                }
            }
        }
        List<Node> children = new ArrayList<Node>();
        // Entity references are flattened first, so text on both sides of one can merge.
        collectChildren(node, children);
        for (int i = 0; i < children.size(); i++) {
            Node c = children.get(i);
            if (isText(c)) {
                int j = i;
                StringBuilder sb = new StringBuilder();
                // Gathers the whole run of adjacent text and CDATA nodes; e.g. text 'a', CDATA 'b'
                // and text 'c' become one node 'abc' whose first and last DOM nodes are the outer
                // two.
                while (j < children.size() && isText(children.get(j))) {
                    sb.append(children.get(j).getNodeValue());
                    j++;
                }
                Node last = children.get(j - 1);
                // Moves the index to the end of the run; the loop's own increment then lands on
                // the first sibling that is not text.
                i = j - 1;
                // A dropped run creates no DomId, so it takes no position number.
                if (keepText(sb, c)) {
                    DomId id = new DomId(c, last, parent);
                    id.m_text = sb.toString();
                    parent.m_children.add(id);
                }
                continue;
            }
            DomId id = new DomId(c, c, parent);
            parent.m_children.add(id);
            // Only elements recurse; comments and processing instructions are leaves.
            if (c.getNodeType() == Node.ELEMENT_NODE) {
                build(id);
            }
        }
    }

    private void collectChildren(Node node, List<Node> out) {
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            switch (c.getNodeType()) {
            case Node.ENTITY_REFERENCE_NODE:
                collectChildren(c, out);
                break;
            case Node.COMMENT_NODE:
                if (m_config.getComments()) {
                    out.add(c);
                }
                break;
            case Node.ELEMENT_NODE:
            case Node.TEXT_NODE:
            case Node.CDATA_SECTION_NODE:
            case Node.PROCESSING_INSTRUCTION_NODE:
                out.add(c);
                break;
            // Other kinds, such as document type nodes, produce no XQuery node.
            default:
            }
        }
    }

    private static boolean isText(Node n) {
        return n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE;
    }

    private boolean keepText(CharSequence text, Node first) {
        if (text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return true;
            }
        }
        // Text made only of whitespace directly under the document node is always dropped.
        if (first.getParentNode() != null && first.getParentNode().getNodeType() == Node.DOCUMENT_NODE) {
            return false;
        }
        // Whitespace the parser flagged as element content counts as insignificant, any other
        // whitespace as significant, and each is kept according to its own setting.
        boolean elementContent = first instanceof Text && ((Text) first).isElementContentWhitespace();
        return elementContent ? m_config.getInsignificantWhitespace() : m_config.getSignificantWhitespace();
    }

    private static DomId id(Identifier id) {
        return (DomId) id;
    }

    @Override
    public NodeToken addNode(TokenIterator iter) throws XQueryException {
        throw new UnsupportedOperationException();
    }

    @Override
    public TokenIterator getIterator() {
        return new DomNodeTokenIterator(m_dom, this);
    }

    @Override
    public NodeToken getNode(Identifier id) throws XQueryException {
        // Document, element and attribute nodes have content, so their token stream is read fully
        // into a buffer; every other kind is a single token.
        switch (id(id).m_first.getNodeType()) {
        case Node.DOCUMENT_NODE:
        case Node.ELEMENT_NODE:
        case Node.ATTRIBUTE_NODE:
            TokenBuffer buf = new TokenBuffer();
            TokenIterator iter = new DomNodeTokenIterator(id(id), this);
            iter.open();
            Token t;
            while ((t = iter.next()) != null) {
                buf.add(t);
            }
            iter.close();
            return BasicTokenFactory.INSTANCE.createFullNode(buf, 0, id);
        default:
            return DomNodeTokenIterator.createToken(this, id(id));
        }
    }

    @Override
    public Identifier getFirstChild(Identifier id) throws XQueryException {
        List<DomId> children = id(id).m_children;
        return children.isEmpty() ? null : children.get(0);
    }

    @Override
    public Identifier getParent(Identifier id) throws XQueryException {
        return id(id).m_parent;
    }

    @Override
    public Identifier getNextSibling(Identifier id) throws XQueryException {
        return sibling(id(id), 1);
    }

    @Override
    public Identifier getPreviousSibling(Identifier id) throws XQueryException {
        return sibling(id(id), -1);
    }

    private static DomId sibling(DomId id, int step) {
        // Attributes and the root have no siblings.
        if (id.m_parent == null || id.m_first.getNodeType() == Node.ATTRIBUTE_NODE) {
            return null;
        }
        List<DomId> siblings = id.m_parent.m_children;
        // indexOf compares with equals, which matches by position, so the lookup is linear in the
        // number of siblings; a step of 1 or -1 picks the next or the previous one.
        int i = siblings.indexOf(id) + step;
        return (i >= 0 && i < siblings.size()) ? siblings.get(i) : null;
    }

    @Override
    public List<Identifier> getAttributes(Identifier id) throws XQueryException {
        // Read-only view, so callers cannot change the tree.
        return Collections.<Identifier>unmodifiableList(id(id).m_attributes);
    }

    /** The identity of one XQuery node of the document. */
    final class DomId implements DomNodeIdentifier {

        /**
         * For a merged text node, the first DOM node of the run; otherwise the node itself.
         */
        final Node m_first;

        final Node m_last;

        final DomId m_parent;

        /**
         * Position in document order within this data source, taken from the shared counter.
         */
        final int m_pos;

        final List<DomId> m_attributes = new ArrayList<DomId>(0);

        final List<DomId> m_children = new ArrayList<DomId>(0);

        /** The merged content of a text node. */
        String m_text;

        DomId(Node first, Node last, DomId parent) {
            m_first = first;
            m_last = last;
            m_parent = parent;
            // Numbering at construction ties the numbers to construction order, which build
            // arranges to be document order.
            m_pos = m_count++;
        }

        public Node getFirstNode() {
            return m_first;
        }

        public Node getLastNode() {
            return m_last;
        }

        public DomDataSource getDataSource() {
            return DomDataSource.this;
        }

        public int getLocalValue() {
            return m_pos;
        }

        public int compareTo(Identifier id) {
            int r = DataSourceIdManager.compareDataSources(this, id);
            // Identifiers of different data sources are ordered by source first, and within one
            // source by position.
            return r != 0 ? r : Integer.compare(m_pos, id.getLocalValue());
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Identifier && compareTo((Identifier) obj) == 0;
        }

        @Override
        public int hashCode() {
            // Consistent with equals within one source, since equal identifiers share a position.
            return m_pos;
        }
    }
}
