/*
 * Base for gDay atomic tokens. Subclasses supply a GDay value, and hashing and equality work on
 * that value converted through asDateTime. Serialization uses the GDay's own text.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.datetime.GDay;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DayToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

abstract public class BEA_DayToken extends BEA_AtomicToken
  implements DayToken
{
  final public int hashCode() {
    return BEA_DayToken.hashCode(this);
  }

  public static int hashCode(DayToken token) {
    try {
      // The XQueryException that asDateTime may throw is wrapped in IllegalStateException, since
      // hashCode cannot declare checked exceptions.
      return token.getGDayValue().asDateTime().hashCode();
    } catch (XQueryException e) {
      throw new IllegalStateException(e);
    }
  }

  final public boolean equals(Object object) {
    return equals(this, object);
  }

  public static boolean equals(DayToken token0, Object object) {
    if (token0 == object)
      return true;
    if (!(object instanceof DayToken))
      return false;
    DayToken token1 = (DayToken)object;
    GDay value0 = token0.getGDayValue();
    GDay value1 = token1.getGDayValue();
    // A day with a timezone never equals one without. When both match in that respect, the
    // converted DateTime values decide through compareTo.
    if (value0.getTimezone() == null ^ value1.getTimezone() == null)
      return false;
    try {
      return value0.asDateTime().compareTo(value1.asDateTime()) == 0;
    } catch (XQueryException e) {
      throw new IllegalStateException(e);
    }
  }

  final public short getKind() {
    return Token.Kind.GDAY;
  }

  public XQueryType getXQueryType(Context context) {
    return XQueryType.GDAY;
  }

  public String serialize(boolean fleetingTokens) {
    return getGDayValue().toString();
  }
}
