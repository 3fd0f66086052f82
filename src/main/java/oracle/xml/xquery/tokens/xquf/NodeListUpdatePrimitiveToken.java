package oracle.xml.xquery.tokens.xquf;

import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An insert or replace-node primitive carrying the nodes to insert.
 */
public interface NodeListUpdatePrimitiveToken extends TargetUpdatePrimitiveToken {
    /**
     * The buffer that holds the nodes to insert. Use getNodes to iterate over them.
     */
    public TokenBuffer getContent();

    /** Returns a new iterator over the nodes to insert. */
    public TokenIterator getNodes();
}
