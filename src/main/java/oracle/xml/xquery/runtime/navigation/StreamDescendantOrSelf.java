/*
 * Walks descendants like StreamDescendant, but also tests each input item itself, so a matching
 * item is returned ahead of its descendants.
 */
package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class StreamDescendantOrSelf extends StreamDescendant
{
    public StreamDescendantOrSelf(Context context, Context staticContext,
                                  TokenIterator[] subIters)
    {
        // A null node test makes every node match.
        this(context, staticContext, subIters, null);
    }

    public StreamDescendantOrSelf(Context context, Context staticContext,
                                  TokenIterator[] subIters,
                                  NodeTest nodeTest)
    {
        // Passing true sets the self flag in the parent.
        super(context, staticContext, subIters, true, nodeTest);
    }
}
