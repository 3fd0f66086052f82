/*
 * Streams a sequence kept in the context's Store. open only resets state, so the store call waits
 * for the first fetchNext. That call passes the first sub-iterator and the static base URI to
 * getStoredSequence, together with a name string when a second sub-iterator yields one. Items then
 * come from the returned iterator.
 */
package oracle.xml.xquery.runtime.indexes;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.store.Store;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class StoreStream extends FirstOrderIterator {

    protected boolean m_first;
    protected TokenIterator m_iter;

    public StoreStream(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    @Override
    public void open() throws XQueryException {
        genericOpen();
        m_first = true;
        m_iter = null;
    }

    @Override
    public void close() throws XQueryException {
        // m_iter exists only once a fetch has run.
        if (m_iter != null) {
          m_iter.close();
          m_iter = null;
        }
        genericClose();
    }

    @Override
    public Token fetchNext() throws XQueryException {
        if (m_first) {
          storeInput();
          m_first = false;
        }
        return m_iter.next();
    }

    private void storeInput() throws XQueryException {
        Store        store   = m_context.getStore();
        AnyURI       baseURI = m_staticContext.getBaseURI();

        // The second sub-iterator is optional; if it yields nothing, the overload without a name
        // is used.
        if (m_subIters.length > 1) {
          TokenIterator iter = m_subIters[1];
          iter.open();
          StringToken  uri = (StringToken) m_subIters[1].next();
          if (uri == null) {
            m_iter = store.getStoredSequence(m_subIters[0], baseURI);
          }
          else {
            String       stri = uri.getStringValue();
            iter.close();
            m_iter =  store.getStoredSequence(stri, m_subIters[0], baseURI);
          }
        }
        else {
          m_iter =  store.getStoredSequence(m_subIters[0], baseURI);
        }
        // Opened here so that fetchNext can read from it at once.
        m_iter.open();
    }



}
