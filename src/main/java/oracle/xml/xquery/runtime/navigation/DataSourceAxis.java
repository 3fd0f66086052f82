package oracle.xml.xquery.runtime.navigation;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.core.MatchIterator;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An axis that is walked in the data source of the input nodes: for each input node, in order,
 * the nodes on the axis that pass the node test, in the order of the axis (reverse document order
 * for the reverse axes, as their positional predicates count). A node without an identifier
 * has no stored tree, and nothing on the axis.
 */
public abstract class DataSourceAxis extends FirstOrderIterator implements NodeTestInterface {

    private NodeTest m_nodeTest;
    private DataSource m_dataSource;
    private List<Identifier> m_nodes;
    private int m_index;

    protected DataSourceAxis(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    public void setNodeTest(NodeTest nodeTest) {
        m_nodeTest = nodeTest;
    }

    /**
     * Adds the identifiers of the nodes on the axis of the node, in the order of the axis.
     */
    protected abstract void collect(DataSource ds, Identifier id, List<Identifier> out) throws XQueryException;

    @Override
    protected void init() throws XQueryException {
        m_nodes = null;
        m_index = 0;
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        while (true) {
            // Hands out the nodes pending for the current input node first. Nodes missing from the
            // store or failing the test are skipped.
            while (m_nodes != null && m_index < m_nodes.size()) {
                NodeToken n = m_dataSource.getNode(m_nodes.get(m_index++));
                if (n != null && (m_nodeTest == null || MatchIterator.doNodeTest(m_nodeTest, n, m_staticContext))) {
                    return n;
                }
            }
            Token t = m_subIters[0].next();
            if (t == null) {
                return null;
            }
            Identifier id = null;
            // A full node is identified by its begin ID and other nodes by their own ID. Tokens
            // that are not nodes have none.
            if (t.getKind() == Token.Kind.FULL_NODE) {
                id = ((FullNodeToken) t).getBeginID();
            } else if (Token.Kind.isNode(t)) {
                id = ((NodeToken) t).getID();
            }
            // The rest of a streamed node's subtree is skipped on the input, so it is not read as
            // further input nodes.
            if (Token.Kind.isBegin(t)) {
                m_subIters[0].skipToNextNode();
            }
            // Reset even when there is no ID, so a node outside the store yields nothing.
            m_nodes = null;
            m_index = 0;
            if (id != null) {
                // The data source is taken per input node, so the input may mix data sources.
                m_dataSource = id.getDataSource();
                m_nodes = new ArrayList<Identifier>();
                collect(m_dataSource, id, m_nodes);
            }
        }
    }

    /**
     * Tells whether the stored node is an attribute.
     */
    protected static boolean isAttribute(DataSource ds, Identifier id) throws XQueryException {
        NodeToken n = ds.getNode(id);
        if (n == null) {
            return false;
        }
        short kind = n.getKind();
        // A full node is judged by the kind of its begin token.
        if (kind == Token.Kind.FULL_NODE) {
            kind = ((FullNodeToken) n).getBeginKind();
        }
        return kind == Token.Kind.BEGIN_ATTRIBUTE;
    }

    /**
     * Adds the ancestors of the node, nearest first.
     */
    protected static void ancestors(DataSource ds, Identifier id, List<Identifier> out) throws XQueryException {
        // Parent first, up to the root; the node itself is not added.
        for (Identifier p = ds.getParent(id); p != null; p = ds.getParent(p)) {
            out.add(p);
        }
    }

    /**
     * Adds the descendants of the node, in document order.
     */
    protected static void descendants(DataSource ds, Identifier id, List<Identifier> out) throws XQueryException {
        // Preorder: each child is followed by its subtree, which gives document order. The node
        // itself is not added, and the recursion goes as deep as the tree.
        for (Identifier c = ds.getFirstChild(id); c != null; c = ds.getNextSibling(c)) {
            out.add(c);
            descendants(ds, c, out);
        }
    }

    /**
     * Returns the root of the tree of the node.
     */
    protected static Identifier root(DataSource ds, Identifier id) throws XQueryException {
        // The node itself when it has no parent.
        Identifier r = id;
        for (Identifier p = ds.getParent(id); p != null; p = ds.getParent(p)) {
            r = p;
        }
        return r;
    }
}
