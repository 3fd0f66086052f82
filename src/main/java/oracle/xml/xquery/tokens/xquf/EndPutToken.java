package oracle.xml.xquery.tokens.xquf;

/**
 * Ends the node stream of an fn:put.
 */
public interface EndPutToken extends UpdatePrimitiveToken {
}
