package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.GMonth;
import oracle.xml.xquery.tokens.MonthToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_MonthToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:gMonth token holding its value.
 */
public class Basic_MonthToken extends BEA_MonthToken
{
  /**
   * Set once at construction and returned as is by getGMonthValue.
   */
  final private GMonth m_value;

  final public GMonth getGMonthValue() {
    return m_value;
  }

  /**
   * The value is stored as given; this method does not check it for null.
   */
  public static MonthToken create(GMonth value, XQueryTypeProfile typeProfile) {
    MonthToken token;

    // A null profile yields the plain token, and a non-null one yields a subclass that carries the
    // profile and resolves its type by the profile's type name.
    if (typeProfile == null)
      token = new Basic_MonthToken(value);
    else
      token = new Basic_MonthToken.Derived(value, typeProfile);
    return token;
  }

  protected Basic_MonthToken(GMonth value) {
    m_value = value;
  }

  /**
   * Used only when a profile is given. It names its type by the profile and looks that type up in
   * the calling context's type manager.
   */
  private static final class Derived extends Basic_MonthToken
  {
    public QNameToken getTypeQName() {
      return getTypeProfile().getTypeQName();
    }

    public XQueryTypeProfile getTypeProfile() {
      return m_typeProfile;
    }

    /**
     * The type is looked up on every call, so the result depends on the context passed in.
     */
    public XQueryType getXQueryType(Context context) {
      return context.getTypeManager().findType(getTypeQName());
    }

    Derived(GMonth value, XQueryTypeProfile typeProfile) {
      super(value);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
