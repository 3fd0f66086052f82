/*
 * Wraps a Duration together with a built-in duration type. A plain token returns that stored type
 * from getXQueryType without using the context. A token made with a type profile uses the private
 * Derived class, which instead finds its type by the profile's type name in the context's type
 * manager.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_DurationToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * A token of xs:duration or of one of its two subtypes xs:dayTimeDuration and
 * xs:yearMonthDuration, which the token keeps as its base type.
 */
public class Basic_DurationToken extends BEA_DurationToken
{
  final private Duration m_value;

  /**
   * Returned as is by the plain getXQueryType; it is set once in the constructor.
   */
  final private XQueryType m_baseType;

  final public Duration getDurationValue() {
    return m_value;
  }

  /**
   * @param baseType one of XQueryType.DURATION, DAYTIMEDURATION and YEARMONTHDURATION
   */
  public static DurationToken create(Duration value, XQueryType baseType, XQueryTypeProfile typeProfile) {
    // A null profile gives a plain token that reports baseType. Otherwise, a Derived token keeps
    // both baseType and the profile.
    if (typeProfile == null)
      return new Basic_DurationToken(value, baseType);
    return new Basic_DurationToken.Derived(value, baseType, typeProfile);
  }

  protected Basic_DurationToken(Duration value, XQueryType baseType) {
    m_value = value;
    m_baseType = baseType;
  }

  /**
   * The context argument is not read here; Derived overrides this method to consult the type
   * manager instead.
   */
  public XQueryType getXQueryType(Context context) {
    return m_baseType;
  }

  private static final class Derived extends Basic_DurationToken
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

    /**
     * Derived still passes baseType to the parent, although its own getXQueryType reads only the
     * profile.
     */
    Derived(Duration value, XQueryType baseType, XQueryTypeProfile typeProfile) {
      super(value, baseType);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
