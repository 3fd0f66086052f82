/*
 * Compares two nodes through their identifiers. execute reads one node from each operand, maps it
 * to an identifier and passes the order of the two to the subclass's holds. An empty operand gives
 * an empty result, and an item that is not a node raises BAD_TYPE.
 */
package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A comparison of two nodes by identity or document order. An empty operand gives an empty
 * result.
 */
public abstract class NodeComparison extends FunctionIterator {

    protected NodeComparison(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    /**
     * Decides the comparison from the order of the two identifiers, as compareTo gives it.
     */
    protected abstract boolean holds(int order);

    @Override
    protected Token execute() throws XQueryException {
        Identifier a = nodeId(m_subIters[0]);
        if (a == null) {
            return null;
        }
        Identifier b = nodeId(m_subIters[1]);
        if (b == null) {
            return null;
        }
        // Equality is checked first, so equal identifiers always give 0 whatever compareTo would
        // return.
        int order = a.equals(b) ? 0 : a.compareTo(b);
        return m_tokenFactory.createBoolean(holds(order));
    }

    private Identifier nodeId(TokenIterator it) throws XQueryException {
        Token t = it.next();
        if (t == null) {
            return null;
        }
        Identifier id = null;
        // A full node carries its identity in its begin identifier.
        if (t.getKind() == Token.Kind.FULL_NODE) {
            id = ((FullNodeToken) t).getBeginID();
        } else if (Token.Kind.isNode(t)) {
            id = ((NodeToken) t).getID();
        }
        if (id == null) {
            throw XQueryTypeException.BAD_TYPE.create(m_sourceLoc, new Object[] { t.getTypeQName() });
        }
        // A begin token opens a node whose content follows in the stream; skipping leaves the
        // iterator past the whole node.
        if (Token.Kind.isBegin(t)) {
            it.skipToNextNode();
        }
        return id;
    }
}
