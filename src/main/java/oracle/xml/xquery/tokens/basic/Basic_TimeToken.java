/*
 * Wraps an xs:time value in a token. The static create returns a plain token when no type profile
 * is given. Otherwise it returns the private Derived subclass, which keeps the profile and reports
 * the type named by it, resolved through a context's type manager.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.Time;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.common.BEA_TimeToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:time token holding its value.
 */
public class Basic_TimeToken extends BEA_TimeToken
{
  final private Time m_value;

  final public Time getTimeValue() {
    return m_value;
  }

  /**
   * A null typeProfile selects the plain token; a non-null one selects Derived, which overrides
   * the three type methods.
   */
  public static TimeToken create(Time value, XQueryTypeProfile typeProfile) {
    TimeToken token;

    if (typeProfile == null)
      token = new Basic_TimeToken(value);
    else
      token = new Basic_TimeToken.Derived(value, typeProfile);
    return token;
  }

  protected Basic_TimeToken(Time value) {
    m_value = value;
  }

  private static final class Derived extends Basic_TimeToken
  {
    public QNameToken getTypeQName() {
      return getTypeProfile().getTypeQName();
    }

    public XQueryTypeProfile getTypeProfile() {
      return m_typeProfile;
    }

    /**
     * Resolves the type anew from the profile's QName on every call; nothing is cached on the
     * token.
     */
    public XQueryType getXQueryType(Context context) {
      return context.getTypeManager().findType(getTypeQName());
    }

    Derived(Time value, XQueryTypeProfile typeProfile) {
      super(value);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
