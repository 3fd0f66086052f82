package oracle.xml.xquery.runtime.nodeids;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.node.DeflateRec;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Gives the nodes of a document stream thin identifiers in document order. The first argument
 * is the document, the optional second one its URI, which names the data source of the
 * identifiers; without a URI the document gets a data source of its own.
 */
public class GenerateThinDocNodeIds extends FirstOrderIterator {

    private TokenIterator m_input;

    private ThinNodeId m_current;

    public GenerateThinDocNodeIds(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    protected void init() throws XQueryException {
        // Cleared, so each run makes a new root identifier and numbers again from 0.
        m_input = null;
        m_current = null;
    }

    protected void deinit() throws XQueryException {
        m_input = null;
        m_current = null;
    }

    protected Token fetchNext() throws XQueryException {
        // On the first fetch the URI is read, the root identifier is made and the input is
        // wrapped.
        if (m_current == null) {
            String uri = null;
            if (m_subIters.length > 1) {
                Token t = m_subIters[1].next();
                if (t != null) {
                    // Only the first item of the second argument is used. An empty string counts
                    // as no URI and gives a new data source.
                    uri = ((AtomicToken) t).serialize();
                    if (uri.length() == 0)
                        uri = null;
                }
            }
            m_current = ThinNodeId.createRootId(m_context.getDataSourceIdManager(), uri);
            m_input = DeflateRec.wrap(m_subIters[0]);
        }
        // Uses the same numbering as GenerateDeflatedNodeIds: each node takes the current number,
        // and then it moves on by one.
        return GenerateDeflatedNodeIds.number(m_input.next(), m_current, m_tokenFactory);
    }
}
