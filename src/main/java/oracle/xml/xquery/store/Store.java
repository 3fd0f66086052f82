package oracle.xml.xquery.store;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The data sources of an execution context.
 */
public interface Store {

    /**
     * Stores the items of the stream in a new data source and returns an iterator over the
     * stored items, whose nodes have identifiers of that data source.
     */
    public TokenIterator getStoredSequence(TokenIterator input, AnyURI baseURI) throws XQueryException;

    /**
     * As {@link #getStoredSequence(TokenIterator, AnyURI)}, in a data source named by the URI.
     */
    public TokenIterator getStoredSequence(String uri, TokenIterator input, AnyURI baseURI) throws XQueryException;

    /** Closes all data sources of the store. */
    public void close() throws XQueryException;
}
