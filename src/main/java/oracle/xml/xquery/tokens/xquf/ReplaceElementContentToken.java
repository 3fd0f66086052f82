package oracle.xml.xquery.tokens.xquf;

/**
 * A replace-element-content primitive; the new content is one text node.
 */
public interface ReplaceElementContentToken extends TargetUpdatePrimitiveToken {
    /**
     * The text of the single text node that becomes the new content.
     */
    public String getText();
}
