/*
 * Wraps an xs:date value as a token. create builds the plain class for a null type profile, or
 * else the private Derived subclass, which derives its type name and XQueryType from the profile.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_DateToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:date token holding its value.
 */
public class Basic_DateToken extends BEA_DateToken
{
  final private Date m_value;

  final public Date getDateValue() {
    return m_value;
  }

  /**
   * A null profile gives a plain token. Any other profile is stored in a new Derived token.
   */
  public static DateToken create(Date value, XQueryTypeProfile typeProfile) {
    DateToken token;

    if (typeProfile == null)
      token = new Basic_DateToken(value);
    else
      token = new Basic_DateToken.Derived(value, typeProfile);
    return token;
  }

  protected Basic_DateToken(Date value) {
    m_value = value;
  }

  /**
   * Derived's getXQueryType needs a context, since it looks up the profile's type name in that
   * context's type manager.
   */
  private static final class Derived extends Basic_DateToken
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

    Derived(Date value, XQueryTypeProfile typeProfile) {
      super(value);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
