package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The attribute axis of a step that selects at most one attribute per element.
 */
public class AttributesSingle extends Attributes {

    /**
     * Walks the input in exactly the same way as Attributes.
     */
    public AttributesSingle(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }
}
