package oracle.xml.xquery.tokens.xquf;

/**
 * Begins the node stream of an fn:put.
 */
public interface BeginPutToken extends UpdatePrimitiveToken {
    /** Returns the target URI of the put. */
    public String getURI();
}
