package oracle.xml.xquery.tokens;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A whole node (element, attribute or document) as a single token.
 */
public interface FullNodeToken extends NodeToken {
    /** Returns the kind of the begin token this node stands for. */
    public short getBeginKind();

    /** Returns the identity of the begin token. */
    public Identifier getBeginID();

    /** Returns the node name, or null for a document. */
    public QualifiedName getQName();

    /** Returns the number of tokens of the node. */
    public int getSize() throws XQueryException;

    /**
     * Replays the node as a stream of begin, content and end tokens; with the flag set the begin
     * and end tokens are left out.
     */
    public TokenIterator getSource(boolean removeBeginRecord);
}
