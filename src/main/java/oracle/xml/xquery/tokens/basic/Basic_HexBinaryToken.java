/*
 * Wraps xs:hexBinary bytes in a token. create returns the plain class for a null type profile, or
 * else the private Derived subclass, which keeps the profile and answers type questions from it.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.HexBinaryToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_HexBinaryToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:hexBinary token holding its value.
 */
public class Basic_HexBinaryToken extends BEA_HexBinaryToken
{
  final private byte[] m_value;

  final public byte[] getHexBinaryValue() {
    return m_value;
  }

  /**
   * A null typeProfile yields a plain token, and a non-null one a Derived token. The array
   * reference is stored as passed.
   */
  public static HexBinaryToken create(byte[] value, XQueryTypeProfile typeProfile) {
    HexBinaryToken token;

    if (typeProfile == null)
      token = new Basic_HexBinaryToken(value);
    else
      token = new Basic_HexBinaryToken.Derived(value, typeProfile);
    return token;
  }

  protected Basic_HexBinaryToken(byte[] value) {
    m_value = value;
  }

  /**
   * Derived: the type name comes from the profile, and the XQueryType comes from a type manager
   * lookup of that name.
   */
  private static final class Derived extends Basic_HexBinaryToken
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
