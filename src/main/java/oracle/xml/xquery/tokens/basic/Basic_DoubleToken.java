/*
 * Wraps an xs:double value as a token. create returns the plain class for a null type profile, and
 * otherwise the private Derived subclass, which keeps the profile and resolves its type from it.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_DoubleToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:double token holding its value.
 */
public class Basic_DoubleToken extends BEA_DoubleToken
{
  final private double m_value;

  final public double getDoubleValue() {
    return m_value;
  }

  /**
   * Only the profile picks the class. The double is stored as given, NaN and infinities included.
   */
  public static DoubleToken create(double value, XQueryTypeProfile typeProfile) {
    DoubleToken token;

    if (typeProfile == null)
      token = new Basic_DoubleToken(value);
    else
      token = new Basic_DoubleToken.Derived(value, typeProfile);
    return token;
  }

  protected Basic_DoubleToken(double value) {
    m_value = value;
  }

  /**
   * Derived answers getTypeQName from its profile, and getXQueryType by a lookup in the context's
   * type manager.
   */
  private static final class Derived extends Basic_DoubleToken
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

    Derived(double value, XQueryTypeProfile typeProfile) {
      super(value);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
