package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.GMonthDay;
import oracle.xml.xquery.tokens.MonthDayToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_MonthDayToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:gMonthDay token holding its value.
 */
public class Basic_MonthDayToken extends BEA_MonthDayToken
{
  /**
   * Kept as the given instance, and getGMonthDayValue returns that same object.
   */
  final private GMonthDay m_value;

  final public GMonthDay getGMonthDayValue() {
    return m_value;
  }

  public static MonthDayToken create(GMonthDay value, XQueryTypeProfile typeProfile) {
    MonthDayToken token;

    // A null profile yields the plain token, and a non-null one yields a subclass that carries the
    // profile and resolves its type by the profile's type name.
    if (typeProfile == null)
      token = new Basic_MonthDayToken(value);
    else
      token = new Basic_MonthDayToken.Derived(value, typeProfile);
    return token;
  }

  protected Basic_MonthDayToken(GMonthDay value) {
    m_value = value;
  }

  /**
   * Made by create only when a profile is given; its type is looked up by the profile's type name
   * in the context's type manager on every call, not stored.
   */
  private static final class Derived extends Basic_MonthDayToken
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

    Derived(GMonthDay value, XQueryTypeProfile typeProfile) {
      super(value);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
