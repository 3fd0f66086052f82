package oracle.xml.xquery.tokens;

import javax.xml.namespace.QName;

/**
 * A qualified name: namespace URI, local name and prefix. Its prefix and URI also make it a
 * namespace binding.
 */
public interface QualifiedName extends NamespaceBinding {
    /** Returns the local name. */
    public String getName();

    /** Returns the namespace URI, or null when the name is in no namespace. */
    public String getURI();

    /** Returns the prefix, or null when there is none. */
    public String getPrefix();

    /**
     * True when the name is in a namespace, that is when getURI is not null.
     */
    public boolean hasURI();

    public QName asQName();

    /**
     * Returns this name in its atomic value form, as an xs:QName token.
     */
    public QNameToken asQNameToken();

    /** Returns a name that stays valid after the current position of the stream moves on. */
    public QNameToken materializeQualifiedName();

    /** Returns the name in the form "{uri}local", or "local" without a URI. */
    public String canonicalString();
}
