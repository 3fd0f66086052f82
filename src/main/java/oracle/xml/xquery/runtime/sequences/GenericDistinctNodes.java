package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Passes on the items of its argument, leaving out every node whose identifier the subclass
 * reports as a duplicate. Nodes without an identifier and atomic values always pass.
 */
public abstract class GenericDistinctNodes extends FirstOrderIterator {

    /** Nesting depth of the node being passed on, 0 between items. */
    private int m_depth;

    public GenericDistinctNodes(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    /**
     * Remembers the identifier of a node that was passed on.
     */
    protected abstract void memorizeNodeId(Identifier nodeId);

    /**
     * Tells whether a node with this identifier was passed on before.
     */
    protected abstract boolean isDuplicateNodeId(Identifier nodeId);

    @Override
    public void open() throws XQueryException {
        // Reset on every open, so a reopened iterator never starts inside a node from the earlier
        // run.
        m_depth = 0;
        super.open();
    }

    @Override
    public void close() throws XQueryException {
        super.close();
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        TokenIterator in = m_subIters[0];
        while (true) {
            Token t = in.next();
            if (t == null) {
                return null;
            }
            // Tokens inside a passed node are returned without a duplicate check, so nested nodes
            // are never dropped from their parent.
            if (m_depth > 0) {
                if (Token.Kind.isBegin(t)) {
                    m_depth++;
                } else if (Token.Kind.isEnd(t)) {
                    m_depth--;
                }
                return t;
            }
            if (!Token.Kind.isNode(t)) {
                return t;
            }
            // A full node gives its identity by its begin ID. Other node tokens give it by getID.
            Identifier id = (t.getKind() == Token.Kind.FULL_NODE)
                ? ((FullNodeToken) t).getBeginID() : ((NodeToken) t).getID();
            if (id != null) {
                // A duplicate begin token drops its whole subtree. A single-token node needs only
                // the continue.
                if (isDuplicateNodeId(id)) {
                    if (Token.Kind.isBegin(t)) {
                        in.skipToNextNode();
                    }
                    continue;
                }
                // Only identifiers of nodes passed on are memorized, so the first occurrence of a
                // node wins.
                memorizeNodeId(id);
            }
            if (Token.Kind.isBegin(t)) {
                m_depth = 1;
            }
            return t;
        }
    }
}
