/*
 * A node token that reports the prefix and URI of one namespace node.
 */
package oracle.xml.xquery.tokens;

/**
 * A namespace node.
 */
public interface NamespaceToken extends NodeToken {
    public String getPrefix();

    public String getURI();

    public boolean hasURI();
}
