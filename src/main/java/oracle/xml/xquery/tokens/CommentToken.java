package oracle.xml.xquery.tokens;

/**
 * A comment node.
 */
public interface CommentToken extends NodeToken {
    /**
     * Returns the comment text as a string token.
     */
    public StringToken getStringContent();
}
