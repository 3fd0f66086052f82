/*
 * Wraps an xs:float value as a token. create builds the plain class when the type profile is null,
 * or else the private Derived subclass, which takes its type name and type from the profile.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_FloatToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:float token holding its value.
 */
public class Basic_FloatToken extends BEA_FloatToken
{
  final private float m_value;

  final public float getFloatValue() {
    return m_value;
  }

  /**
   * The profile alone picks the class; the float is stored unchanged in both.
   */
  public static FloatToken create(float value, XQueryTypeProfile typeProfile) {
    FloatToken token;

    if (typeProfile == null)
      token = new Basic_FloatToken(value);
    else
      token = new Basic_FloatToken.Derived(value, typeProfile);
    return token;
  }

  protected Basic_FloatToken(float value) {
    m_value = value;
  }

  /**
   * Derived resolves getXQueryType by looking up the profile's type name in the context's type
   * manager.
   */
  private static final class Derived extends Basic_FloatToken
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

    Derived(float value, XQueryTypeProfile typeProfile) {
      super(value);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
