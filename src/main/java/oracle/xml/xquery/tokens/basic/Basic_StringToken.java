/*
 * Wraps an xs:string value in a token whose CharSequence methods read straight through to the held
 * string. The static create picks the class. Without a type profile it makes a plain token, whose
 * type comes from the inherited methods. With a profile it makes the private Derived subclass,
 * which keeps the profile and answers every type query from it.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.common.BEA_StringToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:string token holding its value as a string.
 */
public class Basic_StringToken extends BEA_StringToken
{
  final private String m_value;

  final public String getStringValue() {
    return m_value;
  }

  /**
   * A null typeProfile selects the plain token; any non-null profile selects Derived, so the same
   * stored string can carry a different reported type.
   */
  public static StringToken create(String value, XQueryTypeProfile typeProfile) {
    StringToken token;

    if (typeProfile == null)
      token = new Basic_StringToken(value);
    else
      token = new Basic_StringToken.Derived(value, typeProfile);
    return token;
  }

  protected Basic_StringToken(String value) {
    m_value = value;
  }

  /**
   * The CharSequence methods delegate to m_value, so they need a non-null value; indices follow
   * String's bounds rules.
   */
  public int length() {
    return m_value.length();
  }

  public char charAt(int index) {
    return m_value.charAt(index);
  }

  public CharSequence subSequence(int start, int end) {
    return m_value.subSequence(start, end);
  }

  public String toString() {
    return m_value;
  }

  private static final class Derived extends Basic_StringToken
  {
    public QNameToken getTypeQName() {
      return getTypeProfile().getTypeQName();
    }

    public XQueryTypeProfile getTypeProfile() {
      return m_typeProfile;
    }

    public XQueryType getXQueryType(Context context) {
      // Looks the profile's type name up in the given context's type manager on each call, so the
      // result depends on the context passed in.
      return context.getTypeManager().findType(getTypeQName());
    }

    Derived(String value, XQueryTypeProfile typeProfile) {
      super(value);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
