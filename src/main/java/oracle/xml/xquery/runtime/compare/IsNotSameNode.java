/*
 * True when the two operands are different nodes. NodeComparison gives order 0 only for equal
 * identifiers, so any nonzero order counts.
 */
package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Whether the two operands are different nodes.
 */
public class IsNotSameNode extends NodeComparison {

    public IsNotSameNode(Context context, Context staticContext, TokenIterator[] args) {
        super(context, staticContext, args);
    }

    protected boolean holds(int order) {
        return order != 0;
    }
}
