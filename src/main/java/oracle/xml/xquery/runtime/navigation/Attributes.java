package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The attribute axis: for each node of the input, in order, its attributes that pass the node
 * test.
 */
public class Attributes extends Children {

    public Attributes(Context context, Context staticContext, TokenIterator[] subIters) {
        // true makes Children yield only attributes, never the other children.
        super(context, staticContext, subIters, true);
    }
}
