/*
 * Holds an xs:integer in one of two forms: a long when the value fits, or otherwise a BigInteger,
 * with m_big null marking the long form. The create methods choose the form, and the accessors
 * read whichever form is set. A token built with a type profile is a private Derived instance,
 * which resolves its type through that profile.
 */
package oracle.xml.xquery.tokens.basic;

import java.math.BigInteger;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_IntegerToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * An xs:integer token. Values in the range of long are held as a long, others as a BigInteger.
 */
public class Basic_IntegerToken extends BEA_IntegerToken
{
  /**
   * Inclusive bounds used by create(BigInteger) to test whether a value fits in a long.
   */
  private static final BigInteger MIN_LONG = BigInteger.valueOf(Long.MIN_VALUE);

  private static final BigInteger MAX_LONG = BigInteger.valueOf(Long.MAX_VALUE);

  final private long m_long;

  /** Null when the value fits in m_long. */
  final private BigInteger m_big;

  /**
   * A long always fits, so m_big is set to null here.
   */
  public static IntegerToken create(long value, XQueryTypeProfile typeProfile) {
    if (typeProfile == null)
      return new Basic_IntegerToken(value, null);
    return new Basic_IntegerToken.Derived(value, null, typeProfile);
  }

  /**
   * The value must not be null, since compareTo is called on it. Example: 42 gives l = 42 and
   * m_big null, so isLong is true. 9223372036854775808 exceeds MAX_LONG, so it stays a BigInteger
   * and l stays 0.
   */
  public static IntegerToken create(BigInteger value, XQueryTypeProfile typeProfile) {
    long l = 0;
    if (value.compareTo(MIN_LONG) >= 0 && value.compareTo(MAX_LONG) <= 0) {
      l = value.longValue();
      value = null;
    }
    if (typeProfile == null)
      return new Basic_IntegerToken(l, value);
    return new Basic_IntegerToken.Derived(l, value, typeProfile);
  }

  protected Basic_IntegerToken(long value, BigInteger big) {
    m_long = value;
    m_big = big;
  }

  /**
   * In the long form, a new BigInteger is built on each call.
   */
  final public BigInteger getIntegerValue() {
    return m_big != null ? m_big : BigInteger.valueOf(m_long);
  }

  final public boolean isLong() {
    return m_big == null;
  }

  /**
   * For the BigInteger form, this is BigInteger.longValue, which keeps only the low-order 64 bits.
   */
  final public long longValue() {
    return m_big != null ? m_big.longValue() : m_long;
  }

  /**
   * Throws NUM_OVER_OR_UNDERFLOW, carrying the value's decimal text, whenever the value is held as
   * a BigInteger.
   */
  final public long longValueExact() throws XQueryException {
    if (m_big != null)
      throw XQueryDynamicException.NUM_OVER_OR_UNDERFLOW.create(m_big.toString());
    return m_long;
  }

  /**
   * forceJSON is not read. Both forms yield plain decimal digits, for example "-7" or
   * "9223372036854775808".
   */
  public String serialize(boolean forceJSON) {
    return m_big != null ? m_big.toString() : Long.toString(m_long);
  }

  /**
   * Derived finds its type by the profile's type name in the context's type manager.
   */
  private static final class Derived extends Basic_IntegerToken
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

    Derived(long value, BigInteger big, XQueryTypeProfile typeProfile) {
      super(value, big);
      m_typeProfile = typeProfile;
    }

    private final XQueryTypeProfile m_typeProfile;
  }

}
