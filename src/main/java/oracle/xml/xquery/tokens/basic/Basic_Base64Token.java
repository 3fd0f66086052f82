/*
 * Wraps an xs:base64Binary byte array in a token. create chooses between the plain class and a
 * private Derived subclass, and the subclass answers type questions from a type profile.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.Base64Token;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_Base64Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:base64Binary token holding its value.
 */
public class Basic_Base64Token extends BEA_Base64Token
{
  final private byte[] m_value;

  final public byte[] getBase64Value() {
    return m_value;
  }

  /**
   * A null typeProfile yields a plain token. Any other profile yields a Derived token that keeps
   * the profile for its type lookups.
   */
  public static Base64Token create(byte[] value, XQueryTypeProfile typeProfile) {
    Base64Token token;

    if (typeProfile == null)
      token = new Basic_Base64Token(value);
    else
      token = new Basic_Base64Token.Derived(value, typeProfile);
    return token;
  }

  protected Basic_Base64Token(byte[] value) {
    m_value = value;
  }

  /**
   * Derived resolves its type from its profile: getXQueryType looks up the profile's type name in
   * the context's type manager.
   */
  private static final class Derived extends Basic_Base64Token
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

    Derived(byte[] value, XQueryTypeProfile typeProfile) {
      super(value);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
