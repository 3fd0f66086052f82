/*
 * Atomic anyURI token readable as a CharSequence, with getURIValue giving its text.
 */
package oracle.xml.xquery.tokens;

public interface URIToken extends AtomicToken, CharSequence {

    public String getURIValue();
}
