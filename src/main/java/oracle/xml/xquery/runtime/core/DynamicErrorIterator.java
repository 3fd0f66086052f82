package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Throws a pre-known error whenever an item is requested from this iterator.
 */
public final class DynamicErrorIterator extends GenericIterator
{

    private final XQueryException m_error;

    private final Object[] m_messsageParams;


    /**
     * Constructor
     *
     * @param error Runtime exception determined in query compilation time that should be reported.
     * @param messageParams The parameters of the message format.
     */
    public DynamicErrorIterator(XQueryException error, Object... messageParams) {
        m_error = error;
        m_messsageParams = messageParams;
    }


    @Override
    protected Token fetchNext() throws XQueryException {
        // A new exception is created per request so it carries this iterator's source location.
        throw m_error.create(m_sourceLoc, m_messsageParams);
    }


    @Override
    public TokenIterator clone(CloningContext context) throws CloneNotSupportedException {
        // Holds no per-run state, so the same instance serves all clones.
        return this;
    }

}
