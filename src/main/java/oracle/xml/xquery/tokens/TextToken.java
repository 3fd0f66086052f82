package oracle.xml.xquery.tokens;

/**
 * A text node.
 */
public interface TextToken extends NodeToken, CharSequence {
    /**
     * Returns the text of the node as an xs:untypedAtomic value.
     */
    public UntypedAtomicToken getContent();
}
