/*
 * Holds an xs:QName as plain strings: local name, URI and prefix. create turns an empty URI or
 * prefix into null, so hasURI and the getters test for null only. A token with a type profile is a
 * private Derived instance, which resolves its type through that profile.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:QName token. An empty URI or prefix is held as null, meaning none.
 */
public class Basic_QNameToken extends BEA_QNameToken
{
  final private String m_local;

  final private String m_uri;

  final private String m_prefix;

  /**
   * Example: create("a", "", "", null) stores the URI and prefix as null, so hasURI is false. The
   * local name is stored unchanged.
   */
  public static QNameToken create(String local, String uri, String prefix, XQueryTypeProfile typeProfile) {
    if (uri != null && uri.length() == 0)
      uri = null;
    if (prefix != null && prefix.length() == 0)
      prefix = null;
    if (typeProfile == null)
      return new Basic_QNameToken(local, uri, prefix);
    return new Basic_QNameToken.Derived(local, uri, prefix, typeProfile);
  }

  protected Basic_QNameToken(String local, String uri, String prefix) {
    m_local = local;
    m_uri = uri;
    m_prefix = prefix;
  }

  public String getName() {
    return m_local;
  }

  public String getURI() {
    return m_uri;
  }

  public String getPrefix() {
    return m_prefix;
  }

  /**
   * This relies on create's normalization: an empty URI never reaches this field.
   */
  public boolean hasURI() {
    return m_uri != null;
  }

  /**
   * Returns this object itself, as all its fields are final strings set at creation.
   */
  public NamespaceBinding materializeNamespaceBinding() {
    return this;
  }

  /**
   * Derived reads its type name from the profile and resolves the XQueryType in the context's type
   * manager.
   */
  private static final class Derived extends Basic_QNameToken
  {
    public QNameToken getTypeQName() {
      return getTypeProfile().getTypeQName();
    }

    public XQueryTypeProfile getTypeProfile() {
      return m_typeProfile;
    }

    public XQueryType getXQueryType(Context context) {
      return context.getTypeManager().findType(getTypeQName());
    }

    Derived(String local, String uri, String prefix, XQueryTypeProfile typeProfile) {
      super(local, uri, prefix);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
