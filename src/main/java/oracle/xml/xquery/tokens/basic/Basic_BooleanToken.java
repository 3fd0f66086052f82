/*
 * Supplies xs:boolean tokens. Plain values come from two shared constants, and only a value given
 * a type profile gets a new object, of the private Derived class, which resolves its type through
 * that profile.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_BooleanToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:boolean token. Plain values are the two shared instances TRUE and FALSE.
 */
public class Basic_BooleanToken extends BEA_BooleanToken
{
  /**
   * Shared instances: create returns one of these for every plain value, so plain boolean tokens
   * are never allocated after class load.
   */
  public static final BooleanToken TRUE = new Basic_BooleanToken(true);

  public static final BooleanToken FALSE = new Basic_BooleanToken(false);

  final private boolean m_value;

  final public boolean getBooleanValue() {
    return m_value;
  }

  /**
   * Example: create(true, null) returns TRUE itself, while create(true, p) returns a new Derived
   * token holding p.
   */
  public static BooleanToken create(boolean value, XQueryTypeProfile typeProfile) {
    if (typeProfile == null)
      return value ? TRUE : FALSE;
    return new Basic_BooleanToken.Derived(value, typeProfile);
  }

  protected Basic_BooleanToken(boolean value) {
    m_value = value;
  }

  /**
   * Derived finds its XQueryType by looking up the profile's type name in the context's type
   * manager.
   */
  private static final class Derived extends Basic_BooleanToken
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

    Derived(boolean value, XQueryTypeProfile typeProfile) {
      super(value);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
