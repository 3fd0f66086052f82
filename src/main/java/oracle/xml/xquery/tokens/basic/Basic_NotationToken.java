/*
 * Holds an xs:NOTATION value as three tokens: local name, URI and prefix. create splits a javax
 * QName into these tokens, turning an empty or null URI or prefix into a null token. The plain
 * class reports XQueryType.NOTATION, while the private Derived subclass, used when a type profile
 * is given, resolves its type through the profile and the context's type manager.
 */
package oracle.xml.xquery.tokens.basic;

import javax.xml.namespace.QName;

import oracle.xml.xquery.tokens.NotationToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.common.BEA_NotationToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:NOTATION token; its name parts are held as tokens.
 */
public class Basic_NotationToken extends BEA_NotationToken
{
  final private StringToken m_name;

  /**
   * Null when the notation has no namespace URI.
   */
  final private URIToken m_uri;

  /**
   * Null when the notation has no prefix.
   */
  final private StringToken m_prefix;

  /**
   * Example: a QName with a non-empty URI, local part "n" and prefix "" gives a name token "n", a
   * URI token, and a null prefix. The parts are built as untyped tokens, with a null profile,
   * whatever typeProfile is.
   */
  public static NotationToken create(QName value, XQueryTypeProfile typeProfile) {
    String uri = value.getNamespaceURI();
    String prefix = value.getPrefix();
    StringToken name = Basic_StringToken.create(value.getLocalPart(), null);
    URIToken u = uri == null || uri.length() == 0 ? null : Basic_URIToken.create(uri, null);
    StringToken p = prefix == null || prefix.length() == 0 ? null : Basic_StringToken.create(prefix, null);
    if (typeProfile == null)
      return new Basic_NotationToken(name, u, p);
    return new Basic_NotationToken.Derived(name, u, p, typeProfile);
  }

  protected Basic_NotationToken(StringToken name, URIToken uri, StringToken prefix) {
    m_name = name;
    m_uri = uri;
    m_prefix = prefix;
  }

  /**
   * Fixed type for plain tokens; Derived overrides this method.
   */
  public XQueryType getXQueryType(Context context) {
    return XQueryType.NOTATION;
  }

  public StringToken getName() {
    return m_name;
  }

  public URIToken getURI() {
    return m_uri;
  }

  public StringToken getPrefix() {
    return m_prefix;
  }

  /**
   * Derived replaces the fixed NOTATION type with a type manager lookup of its profile's type
   * name.
   */
  private static final class Derived extends Basic_NotationToken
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

    Derived(StringToken name, URIToken uri, StringToken prefix, XQueryTypeProfile typeProfile) {
      super(name, uri, prefix);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
