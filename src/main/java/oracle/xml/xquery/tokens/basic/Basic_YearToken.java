/*
 * Wraps a GYear value as a year token. create builds a plain instance when the type profile is
 * null, and otherwise a private subclass that keeps the profile. That subclass answers type-name,
 * profile and XQuery-type queries from the profile. Its XQuery type is found on each call by
 * looking up the profile's type QName in the given context's type manager.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.GYear;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.YearToken;
import oracle.xml.xquery.tokens.common.BEA_YearToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

public class Basic_YearToken extends BEA_YearToken
{
  final private GYear m_value;

  final public GYear getGYearValue() {
    return m_value;
  }

  public static YearToken create(GYear value, XQueryTypeProfile typeProfile) {
    YearToken token;

    // A null profile yields the base token. Any non-null profile yields a Derived token whose
    // getTypeProfile, getTypeQName and getXQueryType replace the inherited versions.
    if (typeProfile == null)
      token = new Basic_YearToken(value);
    else
      token = new Basic_YearToken.Derived(value, typeProfile);
    return token;
  }

  protected Basic_YearToken(GYear value) {
    m_value = value;
  }

  private static final class Derived extends Basic_YearToken
  {
    public QNameToken getTypeQName() {
      return getTypeProfile().getTypeQName();
    }

    public XQueryTypeProfile getTypeProfile() {
      return m_typeProfile;
    }

    public XQueryType getXQueryType(Context context) {
      // The lookup is repeated on every call, so the result depends on whichever context is passed
      // in.
      return context.getTypeManager().findType(getTypeQName());
    }

    Derived(GYear value, XQueryTypeProfile typeProfile) {
      super(value);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
