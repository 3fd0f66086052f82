package oracle.xml.xquery.tokens;

import javax.xml.namespace.QName;

/**
 * An xs:NOTATION value, a qualified name whose parts are tokens.
 */
public interface NotationToken extends AtomicToken {
    public StringToken getName();

    public URIToken getURI();

    public StringToken getPrefix();

    public boolean hasURI();

    /**
     * Converts the name, whose parts are tokens, to a javax.xml.namespace.QName.
     */
    public QName asQName();

    public String canonicalString();
}
