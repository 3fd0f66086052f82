package oracle.xml.xquery.tokens;

/**
 * Ends a document node.
 */
public interface EndDocumentToken extends Token {
}
