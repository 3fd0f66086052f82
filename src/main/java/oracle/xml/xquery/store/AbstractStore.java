package oracle.xml.xquery.store;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the stores. A subclass creates the data sources; this class stores sequences in them
 * and closes them with the store.
 */
public abstract class AbstractStore implements Store {

    protected final Context m_executionContext;

    private final List<AbstractDataSource> m_dataSources = new ArrayList<AbstractDataSource>();

    protected AbstractStore(Context executionContext) {
        m_executionContext = executionContext;
    }

    /**
     * Creates an empty data source.
     *
     * @param name the name that gives the data source its id, or null for a new id
     */
    public abstract AbstractDataSource createDataSource(String name, AnyURI baseURI) throws XQueryException;

    public TokenIterator getStoredSequence(TokenIterator input, AnyURI baseURI) throws XQueryException {
        return getStoredSequence(null, input, baseURI);
    }

    /**
     * Nodes are added to the new data source one by one; atomic items are kept as they are.
     */
    public TokenIterator getStoredSequence(String uri, TokenIterator input, AnyURI baseURI) throws XQueryException {
        // The source is registered before the stream is read, so closing the store still closes it
        // when storing fails part way.
        AbstractDataSource ds = createDataSource(uri, baseURI);
        // The list is shared with close(), which may run on another thread.
        synchronized (m_dataSources) {
            m_dataSources.add(ds);
        }
        TokenBuffer items = new TokenBuffer();
        ItemIterator item = new ItemIterator();
        input.open();
        Token token;
        // The token is only peeked, so the item iterator bound below starts at the first token of
        // the node.
        while ((token = input.peekNext()) != null) {
            if (Token.Kind.isNode(token)) {
                item.bind(input);
                items.add(ds.addNode(item));
                // Exhausting the item moves the input past the end of the node, so the loop goes
                // on with the next item.
                item.exhaust();
            } else {
                // Atomic items are not stored in the data source; the token itself goes into the
                // result.
                items.add(input.next());
            }
        }
        input.close();
        return items.iterator();
    }

    public void close() throws XQueryException {
        List<AbstractDataSource> sources;
        synchronized (m_dataSources) {
            // The list is copied and cleared under the lock and the sources are closed outside it.
            // A slow close then holds no lock, and a second store close finds nothing to close
            // again.
            sources = new ArrayList<AbstractDataSource>(m_dataSources);
            m_dataSources.clear();
        }
        for (AbstractDataSource ds : sources)
            ds.close();
    }
}
