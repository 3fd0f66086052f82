package oracle.xml.xquery.tokens;

/**
 * Begins an attribute; its value follows up to the matching end attribute token.
 */
public interface BeginAttributeToken extends NodeToken {
    /**
     * Returns the attribute name; the value is carried by the tokens that follow, not by this one.
     */
    public QualifiedName getQName();

    /** Returns the DTD type name of the attribute (such as ID), or null. */
    public StringToken getInfoSetTypeName();
}
