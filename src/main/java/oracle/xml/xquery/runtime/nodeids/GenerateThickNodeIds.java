package oracle.xml.xquery.runtime.nodeids;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Stores the items of a stream in a new data source of the store of the context, which gives
 * its nodes thick identifiers, and returns the stored items. The store reads the input itself.
 */
public class GenerateThickNodeIds extends FirstOrderIterator {

    private TokenIterator m_stored;

    public GenerateThickNodeIds(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    public void open() throws XQueryException {
        // The stored sequence is made on the first fetch, so the data source name and the store
        // are only used once a result is asked for.
        genericOpen();
        m_stored = null;
    }

    public void close() throws XQueryException {
        if (m_stored != null)
            m_stored.close();
        // Cleared, so the next run after a reopen stores the input again.
        m_stored = null;
        genericClose();
    }

    /** Returns the name of the data source to store in, or null for a new one. */
    protected String getDataSourceName() throws XQueryException {
        return null;
    }

    protected Token fetchNext() throws XQueryException {
        if (m_stored == null) {
            // Runs once per open. The store gets the first argument itself and reads it.
            m_stored = m_context.getStore().getStoredSequence(getDataSourceName(), m_subIters[0],
                                                              m_staticContext.getBaseURI());
            m_stored.open();
        }
        return m_stored.next();
    }

    /**
     * Reads the document URI from the second argument, when there is one.
     */
    static String readURI(TokenIterator[] subIters) throws XQueryException {
        if (subIters.length < 2)
            return null;
        // Only the first item of the second argument is read. The argument is opened and closed
        // here.
        subIters[1].open();
        Token t = subIters[1].next();
        subIters[1].close();
        String uri = t == null ? null : ((AtomicToken) t).serialize();
        // An empty URI counts as no URI.
        return uri == null || uri.length() == 0 ? null : uri;
    }
}
