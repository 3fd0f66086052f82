/*
 * Wraps an xs:dateTime value as a token. create builds the plain class when there is no type
 * profile. Otherwise it builds the private Derived subclass, which keeps the profile and answers
 * type questions from it.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_DateTimeToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:dateTime token holding its value.
 */
public class Basic_DateTimeToken extends BEA_DateTimeToken
{
  final private DateTime m_value;

  final public DateTime getDateTimeValue() {
    return m_value;
  }

  /**
   * The profile decides the class: null gives a plain token, and a non-null profile gives a
   * Derived token that stores it.
   */
  public static DateTimeToken create(DateTime value, XQueryTypeProfile typeProfile) {
    DateTimeToken token;

    if (typeProfile == null)
      token = new Basic_DateTimeToken(value);
    else
      token = new Basic_DateTimeToken.Derived(value, typeProfile);
    return token;
  }

  protected Basic_DateTimeToken(DateTime value) {
    m_value = value;
  }

  /**
   * In Derived, getTypeQName reads the profile, and getXQueryType resolves that name through the
   * context's type manager.
   */
  private static final class Derived extends Basic_DateTimeToken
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

    Derived(DateTime value, XQueryTypeProfile typeProfile) {
      super(value);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
