/*
 * Base for dateTime atomic tokens. Subclasses supply the value, and hash, equality and text are
 * derived from it. Static helpers let any DateTimeToken use the same rules.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

abstract public class BEA_DateTimeToken extends BEA_AtomicToken
  implements DateTimeToken
{
  final public int hashCode() {
    return BEA_DateTimeToken.hashCode(this);
  }

  public static int hashCode(DateTimeToken token) {
    return token.getDateTimeValue().hashCode();
  }

  final public boolean equals(Object object) {
    return equals(this, object);
  }

  public static boolean equals(DateTimeToken token0, Object object) {
    if (token0 == object)
      return true;
    if (!(object instanceof DateTimeToken))
      return false;
    DateTimeToken token1 = (DateTimeToken) object;
    DateTime value0 = token0.getDateTimeValue();
    DateTime value1 = token1.getDateTimeValue();
    // A value with a timezone never equals one without, even if compareTo would call them equal.
    // Only when both have, or both lack, a timezone does compareTo decide.
    if (value0.getTimezone() == null ^ value1.getTimezone() == null)
      return false;
    return value0.compareTo(value1) == 0;
  }

  final public short getKind() {
    return Token.Kind.DATETIME;
  }

  public XQueryType getXQueryType(Context context) {
    return XQueryType.DATETIME;
  }

  public String serialize(boolean fleetingTokens) {
    return getDateTimeValue().toString();
  }
}
