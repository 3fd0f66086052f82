package oracle.xml.xquery.runtime.nodeids;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Gives the nodes of a stream thin identifiers in document order, in a new data source.
 */
public class GenerateThinNodeIds extends GenerateThinDocNodeIds {

    /**
     * With only one argument no URI is read, so every run gets a new data source.
     */
    public GenerateThinNodeIds(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }
}
