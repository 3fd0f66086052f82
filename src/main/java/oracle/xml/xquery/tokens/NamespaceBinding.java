package oracle.xml.xquery.tokens;

/**
 * A binding of a prefix to a namespace URI. A binding without URI undeclares the prefix.
 */
public interface NamespaceBinding {
    public String getPrefix();

    public String getURI();

    /**
     * False for a binding that undeclares its prefix, which then has no URI.
     */
    public boolean hasURI();

    /** Returns a binding that may be kept beyond the current position of a stream. */
    public NamespaceBinding materializeNamespaceBinding();
}
