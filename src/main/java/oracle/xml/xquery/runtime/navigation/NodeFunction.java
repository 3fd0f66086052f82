package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A function of a single node, which reads the node from the argument and skips its content.
 */
public abstract class NodeFunction extends FunctionIterator {

    protected NodeFunction(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    /**
     * Reads the node item of the argument and returns its first token, or null when empty.
     */
    protected static Token readNode(TokenIterator it) throws XQueryException {
        // Only the first token is returned; the rest of the node is skipped so the argument ends
        // up after the item.
        Token t = it.next();
        if (t == null) {
            return null;
        }
        // Materialized before the skip, since the skip moves the iterator past this token.
        t = t.materialize();
        if (Token.Kind.isBegin(t)) {
            it.skipToNextNode();
        }
        return t;
    }

    /**
     * Returns the stored identifier of a node token, or null for a token that is not a node.
     */
    protected static Identifier idOf(Token t) {
        if (t.getKind() == Token.Kind.FULL_NODE) {
            return ((FullNodeToken) t).getBeginID();
        }
        return Token.Kind.isNode(t) ? ((NodeToken) t).getID() : null;
    }

    /**
     * Returns the kind of node the token stands for, the begin kind for a full node.
     */
    protected static short nodeKind(Token t) {
        short kind = t.getKind();
        return (kind == Token.Kind.FULL_NODE) ? ((FullNodeToken) t).getBeginKind() : kind;
    }

    /**
     * Returns the name of an element, attribute or processing instruction token.
     */
    protected static QualifiedName nameOf(Token t) {
        switch (t.getKind()) {
        case Token.Kind.FULL_NODE:
            return ((FullNodeToken) t).getQName();
        case Token.Kind.BEGIN_ELEMENT:
            return ((oracle.xml.xquery.tokens.BeginElementToken) t).getQName();
        case Token.Kind.BEGIN_ATTRIBUTE:
            return ((oracle.xml.xquery.tokens.BeginAttributeToken) t).getQName();
        case Token.Kind.PI:
            return ((oracle.xml.xquery.tokens.PIToken) t).getQName();
        // Text, comment, document and non-node tokens have no name here and give null.
        default:
            return null;
        }
    }

    /**
     * Returns the stored node with the identifier.
     */
    protected static NodeToken node(DataSource ds, Identifier id) throws XQueryException {
        return ds.getNode(id);
    }
}
