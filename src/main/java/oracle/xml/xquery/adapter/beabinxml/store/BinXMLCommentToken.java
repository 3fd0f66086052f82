/*
 * Wraps a comment token at a store position and builds its string content from the reader's
 * current string on each call; being a leaf, it serves as its own full node.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;

public class BinXMLCommentToken extends BinXMLIdentifier
                                implements CommentToken
{

    public BinXMLCommentToken(BinXMLDataSource ds, long pos)
    {
        super(ds, pos);
    }

    @Override
    public short getKind()
    {
        return Token.Kind.COMMENT;
    }

    @Override
    public StringToken getStringContent()
    {
        return BasicTokenFactory.INSTANCE.createString(positionReader().getCurrentString());
    }
    
    /**
     * Returns this rather than a BinXMLFullNodeToken, since a comment has no begin/end subtree to
     * stream.
     */
    @Override
    protected NodeToken asFullNodeToken()
    {
        return this;
    }

} // class BinXMLCommentToken
