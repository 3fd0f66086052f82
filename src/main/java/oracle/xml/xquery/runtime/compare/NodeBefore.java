package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * op:node-before: whether the first node comes before the second in document order.
 */
public class NodeBefore extends NodeComparison {

    public NodeBefore(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    /**
     * A negative order means the first node precedes the second.
     */
    protected boolean holds(int order) {
        return order < 0;
    }
}
