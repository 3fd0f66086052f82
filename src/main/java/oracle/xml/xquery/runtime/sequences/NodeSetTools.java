package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;

/**
 * Helpers of the node set operators.
 */
final class NodeSetTools {

    private NodeSetTools() {
    }

    /**
     * Returns the identifier of the node that the token starts, or null.
     */
    static Identifier idOf(Token t) {
        // Tested before isNode, since a full node's identity is its begin ID. Atomic values give
        // null.
        if (t.getKind() == Token.Kind.FULL_NODE) {
            return ((FullNodeToken) t).getBeginID();
        }
        if (Token.Kind.isNode(t)) {
            return ((NodeToken) t).getID();
        }
        return null;
    }
}
