package oracle.xml.xquery.tokens;

/**
 * Begins a document node.
 */
public interface BeginDocumentToken extends NodeToken {
    /**
     * Returns the base URI of the document as a token.
     */
    public URIToken getBaseURI();

    /**
     * Returns the document URI, kept apart from the base URI above.
     */
    public URIToken getDocumentURI();
}
