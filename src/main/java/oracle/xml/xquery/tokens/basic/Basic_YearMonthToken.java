/*
 * Wraps an xs:gYearMonth value in a token. The static create returns a plain token when no type
 * profile is given. Otherwise it returns the private Derived subclass, which keeps the profile and
 * reports its type by looking up the profile's type name in a context's type manager.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.GYearMonth;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.YearMonthToken;
import oracle.xml.xquery.tokens.common.BEA_YearMonthToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:gYearMonth token holding its value.
 */
public class Basic_YearMonthToken extends BEA_YearMonthToken
{
  final private GYearMonth m_value;

  final public GYearMonth getGYearMonthValue() {
    return m_value;
  }

  /**
   * A null typeProfile selects the plain token; any non-null profile selects Derived.
   */
  public static YearMonthToken create(GYearMonth value, XQueryTypeProfile typeProfile) {
    YearMonthToken token;

    if (typeProfile == null)
      token = new Basic_YearMonthToken(value);
    else
      token = new Basic_YearMonthToken.Derived(value, typeProfile);
    return token;
  }

  protected Basic_YearMonthToken(GYearMonth value) {
    m_value = value;
  }

  private static final class Derived extends Basic_YearMonthToken
  {
    public QNameToken getTypeQName() {
      return getTypeProfile().getTypeQName();
    }

    public XQueryTypeProfile getTypeProfile() {
      return m_typeProfile;
    }

    /**
     * Looks the type up afresh on each call from the profile's QName and the context's type
     * manager.
     */
    public XQueryType getXQueryType(Context context) {
      return context.getTypeManager().findType(getTypeQName());
    }

    Derived(GYearMonth value, XQueryTypeProfile typeProfile) {
      super(value);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
