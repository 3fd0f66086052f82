/*
 * Wraps an xs:decimal value, held as a BigDecimal, in a token. create picks the plain class for a
 * null type profile, or else the private Derived subclass, which answers type questions through
 * the profile and the context's type manager.
 */
package oracle.xml.xquery.tokens.basic;

import java.math.BigDecimal;

import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_DecimalToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:decimal token holding its value.
 */
public class Basic_DecimalToken extends BEA_DecimalToken
{
  final private BigDecimal m_value;

  final public BigDecimal getDecimalValue() {
    return m_value;
  }

  /**
   * A null profile gives a plain token. A non-null one gives a Derived token that keeps the
   * profile for later type lookups.
   */
  public static DecimalToken create(BigDecimal value, XQueryTypeProfile typeProfile) {
    DecimalToken token;

    if (typeProfile == null)
      token = new Basic_DecimalToken(value);
    else
      token = new Basic_DecimalToken.Derived(value, typeProfile);
    return token;
  }

  protected Basic_DecimalToken(BigDecimal value) {
    m_value = value;
  }

  /**
   * Derived: getTypeQName comes from the profile, and getXQueryType looks that name up in the
   * context's type manager.
   */
  private static final class Derived extends Basic_DecimalToken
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

    Derived(BigDecimal value, XQueryTypeProfile typeProfile) {
      super(value);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
