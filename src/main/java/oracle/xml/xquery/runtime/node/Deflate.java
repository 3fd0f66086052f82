package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Deflates a stream: every node given as begin token, content and end token becomes one whole
 * node token, with the identity of its begin token. Other items pass unchanged.
 */
public class Deflate extends FirstOrderIterator {

    public Deflate(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected Token fetchNext() throws XQueryException {
        Token token = m_subIters[0].next();
        // Null, tokens that are not begin tokens, and begin tokens that are not nodes are returned
        // as read. Only a node's begin token starts collecting.
        if (token == null || !Token.Kind.isBegin(token) || !Token.Kind.isNode(token))
            return token;
        TokenBuffer buffer = new TokenBuffer();
        buffer.add(token);
        // Counts the begin tokens still open. For begin a, begin b, end b, end a it goes 1, 2, 1,
        // 0, and the loop stops at the matching end token.
        int depth = 1;
        while (depth > 0) {
            Token t = m_subIters[0].next();
            // If the stream ends first, the node is built from the tokens read so far.
            if (t == null)
                break;
            if (Token.Kind.isBegin(t))
                depth++;
            else if (Token.Kind.isEnd(t))
                depth--;
            buffer.add(t);
        }
        // The whole node keeps the identifier of its begin token.
        return m_tokenFactory.createFullNode(buffer, 0, ((NodeToken) buffer.get(0)).getID());
    }
}
