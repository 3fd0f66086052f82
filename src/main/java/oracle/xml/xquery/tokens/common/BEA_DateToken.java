/*
 * Base for date atomic tokens. Subclasses supply a Date value, and hashing and equality work on
 * that value converted through asDateTime. Serialization uses the Date's own text.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

abstract public class BEA_DateToken extends BEA_AtomicToken
  implements DateToken
{
  final public int hashCode() {
    return BEA_DateToken.hashCode(this);
  }

  public static int hashCode(DateToken token) {
    try {
      // asDateTime declares XQueryException, which hashCode cannot throw, so the exception is
      // wrapped in an unchecked IllegalStateException.
      return token.getDateValue().asDateTime().hashCode();
    } catch (XQueryException e) {
      throw new IllegalStateException(e);
    }
  }

  final public boolean equals(Object object) {
    return equals(this, object);
  }

  public static boolean equals(DateToken token0, Object object) {
    if (token0 == object)
      return true;
    if (!(object instanceof DateToken))
      return false;
    DateToken token1 = (DateToken)object;
    Date value0 = token0.getDateValue();
    Date value1 = token1.getDateValue();
    // A date with a timezone never equals one without. Otherwise both are converted to DateTime
    // and equal only when compareTo returns 0.
    if (value0.getTimezone() == null ^ value1.getTimezone() == null)
      return false;
    try {
      return value0.asDateTime().compareTo(value1.asDateTime()) == 0;
    } catch (XQueryException e) {
      throw new IllegalStateException(e);
    }
  }

  final public short getKind() {
    return Token.Kind.DATE;
  }

  public XQueryType getXQueryType(Context context) {
    return XQueryType.DATE;
  }

  public String serialize(boolean fleetingTokens) {
    return getDateValue().toString();
  }
}
