/*
 * Wraps an xs:gDay value as a token. With no type profile, create returns the plain class. With
 * one, it returns the private Derived subclass, whose type name and type come from the profile.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.GDay;
import oracle.xml.xquery.tokens.DayToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_DayToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:gDay token holding its value.
 */
public class Basic_DayToken extends BEA_DayToken
{
  final private GDay m_value;

  final public GDay getGDayValue() {
    return m_value;
  }

  /**
   * The null check on typeProfile is the only branch. The value is stored as given in either case.
   */
  public static DayToken create(GDay value, XQueryTypeProfile typeProfile) {
    DayToken token;

    if (typeProfile == null)
      token = new Basic_DayToken(value);
    else
      token = new Basic_DayToken.Derived(value, typeProfile);
    return token;
  }

  protected Basic_DayToken(GDay value) {
    m_value = value;
  }

  /**
   * Derived reads its type name from the profile and resolves the XQueryType by that name in the
   * context's type manager.
   */
  private static final class Derived extends Basic_DayToken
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

    Derived(GDay value, XQueryTypeProfile typeProfile) {
      super(value);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
