package oracle.xml.xquery.runtime.node;

import java.util.ArrayDeque;
import java.util.Deque;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Inflates a stream recursively: every whole node token, at any depth, is replaced by the begin
 * token, content and end token of its node.
 */
public class DeflateRec extends FirstOrderIterator {

    /** The open sources of the whole node tokens being inflated, innermost on top. */
    private final Deque<TokenIterator> m_inflated = new ArrayDeque<TokenIterator>();

    public DeflateRec(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    /**
     * Returns an iterator over the inflated stream of the source.
     */
    public static DeflateRec wrap(TokenIterator source) {
        // The wrapper has no contexts of its own. It only reads the source.
        return new DeflateRec(null, null, new TokenIterator[] { source });
    }

    protected void init() throws XQueryException {
        // Closes any sources left open by an earlier run, so reading starts again from the outer
        // stream.
        closeInflated();
    }

    protected void deinit() throws XQueryException {
        closeInflated();
    }

    private void closeInflated() throws XQueryException {
        while (!m_inflated.isEmpty())
            m_inflated.pop().close();
    }

    protected Token fetchNext() throws XQueryException {
        while (true) {
            // Reads from the innermost open whole node. It reads the outer stream only when no
            // whole node is open.
            TokenIterator current = m_inflated.isEmpty() ? m_subIters[0] : m_inflated.peek();
            Token token = current.next();
            if (token == null) {
                if (m_inflated.isEmpty())
                    return null;
                // An exhausted inner source is closed and dropped, and reading goes on in the
                // source that held its whole node token.
                m_inflated.pop().close();
                continue;
            }
            // The whole node token is never returned. A whole node inside the content pushes
            // another source, so nesting at any depth is inflated.
            if (token.getKind() == Token.Kind.FULL_NODE) {
                TokenIterator source = ((FullNodeToken) token).getSource(false);
                source.open();
                m_inflated.push(source);
                continue;
            }
            return token;
        }
    }
}
