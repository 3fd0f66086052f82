package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * op:node-after: whether the first node comes after the second in document order.
 */
public class NodeAfter extends NodeComparison {

    public NodeAfter(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    /**
     * A positive order means the first node comes later in document order.
     */
    protected boolean holds(int order) {
        return order > 0;
    }
}
