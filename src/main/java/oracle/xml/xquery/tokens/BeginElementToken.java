package oracle.xml.xquery.tokens;

/**
 * Begins an element; the content follows up to the matching end element token.
 */
public interface BeginElementToken extends NodeToken {
    /**
     * Returns the element name; the content is carried by the tokens after this one.
     */
    public QualifiedName getQName();
}
