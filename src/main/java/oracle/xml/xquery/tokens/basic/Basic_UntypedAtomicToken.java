/*
 * Wraps an xs:untypedAtomic value, held as a string, in a token that also acts as a CharSequence
 * over it. The two-argument create returns the private Derived subclass when a type profile is
 * given and a plain token otherwise. The one-argument create always makes a plain token. Derived
 * keeps the profile and resolves its type by name through a context's type manager.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.tokens.common.BEA_UntypedAtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:untypedAtomic token holding its value as a string.
 */
public class Basic_UntypedAtomicToken extends BEA_UntypedAtomicToken
{
  final private String m_value;

  final public String getStringValue() {
    return m_value;
  }

  /**
   * A null typeProfile selects the plain token; a non-null one selects Derived.
   */
  public static UntypedAtomicToken create(String value, XQueryTypeProfile typeProfile) {
    UntypedAtomicToken token;

    if (typeProfile == null)
      token = new Basic_UntypedAtomicToken(value);
    else
      token = new Basic_UntypedAtomicToken.Derived(value, typeProfile);
    return token;
  }

  /**
   * Takes any CharSequence and stores value.toString(), so the token holds a String even when
   * given a builder. A null value throws NullPointerException here.
   */
  public static UntypedAtomicToken create(CharSequence value) {
    return new Basic_UntypedAtomicToken(value.toString());
  }

  protected Basic_UntypedAtomicToken(String value) {
    m_value = value;
  }

  /**
   * The CharSequence methods delegate to m_value and need it non-null.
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

  private static final class Derived extends Basic_UntypedAtomicToken
  {
    public QNameToken getTypeQName() {
      return getTypeProfile().getTypeQName();
    }

    public XQueryTypeProfile getTypeProfile() {
      return m_typeProfile;
    }

    /**
     * Resolves the type from the profile's QName in the passed context on every call.
     */
    public XQueryType getXQueryType(Context context) {
      return context.getTypeManager().findType(getTypeQName());
    }

    Derived(String value, XQueryTypeProfile typeProfile) {
      super(value);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
