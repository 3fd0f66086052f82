package oracle.xml.xquery.iterators;

import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An iterator that can copy itself, together with the iterators it reads from, for another
 * execution.
 */
public interface ClonableIterator extends TokenIterator {
    /**
     * Returns a copy that runs in the context of the cloning context. Iterators and variables
     * shared within the tree are copied once through the cloning context.
     */
    public TokenIterator clone(CloningContext context) throws CloneNotSupportedException;
}
