/*
 * Gives duration tokens equality, hashing and text output based on their Duration value, and
 * classifies a token into the narrower XQuery duration type its parts allow.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Abstract base class for DurationToken implementations.
 */
abstract public class BEA_DurationToken
    extends BEA_AtomicToken
    implements DurationToken {

  final public int hashCode() {
    return hashCode(this);
  }

  static public int hashCode(DurationToken token) {
    return (token.getDurationValue()).hashCode();
  }

  final public boolean equals(Object other) {
    return equals(this, other);
  }

  static public boolean equals(DurationToken duration, Object other) {
    if (duration == other) return true;

    // Unlike the numeric tokens, only another DurationToken can be equal; equality is compareTo
    // returning 0 on the two Duration values.
    if (!(other instanceof DurationToken))
      return false;

    DurationToken otherToken = (DurationToken) other;

    return duration.getDurationValue().
        compareTo(otherToken.getDurationValue()) == 0;
  }

  final public short getKind()  {
    return Token.Kind.DURATION;
  }

  public XQueryType getXQueryType(Context context) {
    return XQueryType.DURATION;
  }

  public String serialize(boolean normalizedForm) {
    return getDurationValue().toString();
  }

  public static XQueryType getSpecificDurationType(DurationToken t) {
    Duration value = t.getDurationValue();
    // No day-time part means year-month, no year-month part means day-time, and both parts keep
    // the general duration type; a value with neither part takes this first branch.
    if (!value.hasDayTime()) {
      return XQueryType.YEARMONTHDURATION;
    } else if (!value.hasYearMonth()) {
      return XQueryType.DAYTIMEDURATION;
    }
    else {
      return XQueryType.DURATION;
    }
  }

}
