package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * op:is-same-node: whether the two operands are the same node.
 */
public class IsSameNode extends NodeComparison {

    public IsSameNode(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    /**
     * Holds only when execute found the two identifiers equal.
     */
    protected boolean holds(int order) {
        return order == 0;
    }
}
