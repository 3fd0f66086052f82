/*
 * Averages the distinct values of its argument by chaining two iterators: a DistinctValues over
 * the real arguments feeds an Avg, and fetchNext forwards the Avg's tokens. The superclass gets an
 * empty argument array, so init and deinit open and close the chain themselves.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The average of the distinct values of the argument.
 */
public class AvgDistinct extends FirstOrderIterator {

    private final DistinctValues m_distinct;
    private final Avg m_aggregate;

    public AvgDistinct(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, new TokenIterator[0]);
        m_distinct = new DistinctValues(context, staticContext, args);
        m_aggregate = new Avg(context, staticContext, new TokenIterator[] { m_distinct });
    }

    @Override
    protected void init() throws XQueryException {
        // Copies this iterator's token factory, source location and name into both inner iterators
        // before the Avg is opened, so the whole chain shares them.
        for (GenericIterator it : new GenericIterator[] { m_distinct, m_aggregate }) {
            it.setTokenFactory(m_tokenFactory);
            it.setSourceLocation(m_sourceLoc);
            it.setName(getName());
        }
        m_aggregate.open();
    }

    @Override
    protected void deinit() throws XQueryException {
        m_aggregate.close();
    }

    @Override
    protected Token fetchNext() throws XQueryException {
        return m_aggregate.next();
    }
}
