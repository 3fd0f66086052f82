package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.datetime.GYearMonth;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.YearMonthToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Base for gYearMonth tokens; equality and hashing go through the static helpers so other
 * YearMonthToken implementations can share the same rules.
 */
public abstract class BEA_YearMonthToken extends BEA_AtomicToken implements YearMonthToken
{
  public final int hashCode()
  {
    return hashCode(this);
  }

  /**
   * Hashes the dateTime form so tokens that compare equal in equals produce the same hash.
   */
  public static int hashCode(YearMonthToken yearMonth)
  {
    try {
      return yearMonth.getGYearMonthValue().asDateTime().hashCode();
    }
    catch (XQueryException e) {
      /*
        This can't happen:
      - get date from YearMonthToken
      - a date can always be converted back into a dateTime token
      */
      throw new IllegalStateException(e);
    }
  }

  public final boolean equals(Object obj)
  {
    return equals(this, obj);
  }

  /**
   * Two yearMonths are equal only if both or neither carry a timezone and their dateTime forms
   * compare as zero.
   */
  public static boolean equals(YearMonthToken token, Object obj)
  {
    if (token == obj)
      return true;
    if (!(obj instanceof YearMonthToken))
      return false;

    YearMonthToken that = (YearMonthToken)obj;
    GYearMonth a = token.getGYearMonthValue();
    GYearMonth b = that.getGYearMonthValue();

    /*
     a zoned and an unzoned yearMonth are never equal
     */
    if (a.getTimezone() == null != (b.getTimezone() == null))
      return false;

    try {
      // Comparing as dateTime lets different zones naming the same instant count as equal.
      return a.asDateTime().compareTo( b.asDateTime() ) == 0;
    }
    catch (XQueryException e) {
      /*
        This can't happen:
      - a date can always be converted back into a dateTime token
      */
      throw new IllegalStateException(e);
    }
  }

  public final short getKind()
  {
    return Token.Kind.GYEARMONTH;
  }

  public XQueryType getXQueryType(Context ctx)
  {
    return XQueryType.GYEARMONTH;
  }

  public String serialize(boolean indent)
  {
    return getGYearMonthValue().toString();
  }
}
