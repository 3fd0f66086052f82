package oracle.xml.xquery.runtime.nodeids;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.node.DeflateRec;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Gives the nodes of a stream new thin identifiers, numbered in document order from a start
 * identifier. Whole node tokens are inflated first, so every node gets its own number.
 */
public class GenerateDeflatedNodeIds extends GenericIterator {

    private final TokenIterator m_source;

    private final ThinNodeId m_start;

    private TokenIterator m_input;

    private ThinNodeId m_current;

    public GenerateDeflatedNodeIds(Context context, Context staticContext, TokenIterator source, ThinNodeId start) {
        super(context, staticContext);
        m_source = source;
        m_start = start;
    }

    public void open() throws XQueryException {
        super.open();
        // Inflates first. Without this a whole node token would take one number for its entire
        // subtree.
        m_input = DeflateRec.wrap(m_source);
        m_input.open();
        // Numbers from a copy, so m_start never moves and each open numbers again from the start.
        m_current = m_start.createClone();
    }

    public void close() throws XQueryException {
        if (m_input != null)
            m_input.close();
        // Cleared, so a second close does nothing.
        m_input = null;
        super.close();
    }

    protected Token fetchNext() throws XQueryException {
        return number(m_input.next(), m_current, m_tokenFactory);
    }

    /**
     * Returns a copy of a node token with the current identifier, which then moves on; other
     * tokens are returned as they are.
     */
    static Token number(Token token, ThinNodeId current, TokenFactory factory) throws XQueryException {
        // The end of the stream and tokens that are not nodes use no number.
        if (token == null || !Token.Kind.isNode(token))
            return token;
        // Falls back to the basic factory when none was set.
        if (factory == null)
            factory = BasicTokenFactory.INSTANCE;
        // The token gets a copy, so its identifier stays when current moves on. From start 0,
        // three nodes get 0, 1 and 2, and current ends at 3.
        Token result = factory.createNode(token, current.createClone());
        current.moveNext(1);
        return result;
    }

    public TokenIterator clone(CloningContext context) throws CloneNotSupportedException {
        // The clone shares m_start. It is only ever copied, never moved.
        GenerateDeflatedNodeIds result = new GenerateDeflatedNodeIds(context.getContext(), m_staticContext,
                                                                     context.getCloneFor(m_source), m_start);
        result.setTokenFactory(context.getCloneFor(m_tokenFactory));
        result.setFrom(this);
        return result;
    }
}
