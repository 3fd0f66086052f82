package oracle.xml.xquery.tokens;

/**
 * A processing-instruction node.
 */
public interface PIToken extends NodeToken {
    /** Returns the target. */
    public QNameToken getQName();

    /**
     * Returns the content of the instruction, the text that follows its target.
     */
    public StringToken getStringContent();

    public URIToken getBaseURI();
}
