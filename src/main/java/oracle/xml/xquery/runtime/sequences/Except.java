/*
 * Computes node-set difference in two phases. At open it reads the whole right argument and stores
 * the identifier of each top-level node in m_right, skipping each node's content. It then streams
 * the left argument. A top-level node whose identifier is in the set is dropped together with its
 * content; any other item is passed on whole. m_depth tracks how deep inside a passed node the
 * stream is.
 */
package oracle.xml.xquery.runtime.sequences;

import java.util.HashSet;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The nodes of the left argument that are not in the right argument, by node identity, in the
 * order of the left argument.
 */
public final class Except extends FirstOrderIterator {

    private Set<Identifier> m_right;
    /**
     * This is the depth inside the node currently being passed on, and it is 0 between items. Only
     * tokens read at depth 0 are tested against m_right.
     */
    private int m_depth;

    public Except(Context context, Context staticContext, TokenIterator[] children) {
        super(context, staticContext, children);
    }

    @Override
    protected void init() throws XQueryException {
        assertArity(2, 2);
        m_right = new HashSet<Identifier>();
        m_depth = 0;
        TokenIterator right = m_subIters[1];
        Token t;
        while ((t = right.next()) != null) {
            Identifier id = NodeSetTools.idOf(t);
            if (id != null) {
                m_right.add(id);
            }
            if (Token.Kind.isBegin(t)) {
                // This skips the rest of the node so that its descendants are not added, because
                // only the identity of each item on the right counts.
                right.skipToNextNode();
            }
        }
    }

    @Override
    protected void deinit() {
        m_right = null;
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        TokenIterator left = m_subIters[0];
        while (true) {
            Token t = left.next();
            if (t == null) {
                return null;
            }
            // Inside a passed node every token goes out unchanged. For example, passing an element
            // a that contains b: begin a sets the depth to 1, begin b raises it to 2, end b brings
            // it to 1, and end a brings it to 0.
            if (m_depth > 0) {
                if (Token.Kind.isBegin(t)) {
                    m_depth++;
                } else if (Token.Kind.isEnd(t)) {
                    m_depth--;
                }
                return t;
            }
            Identifier id = NodeSetTools.idOf(t);
            if (id != null && m_right.contains(id)) {
                if (Token.Kind.isBegin(t)) {
                    // The matched node's content is skipped as well, so no part of it reaches the
                    // output.
                    left.skipToNextNode();
                }
                continue;
            }
            if (Token.Kind.isBegin(t)) {
                // A begin token starts a node whose remaining tokens must all pass, even if some
                // inner node's identifier is in m_right.
                m_depth = 1;
            }
            return t;
        }
    }
}
