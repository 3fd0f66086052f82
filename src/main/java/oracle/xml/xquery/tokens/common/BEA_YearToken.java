package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.datetime.GYear;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.YearToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Base for gYear tokens; equality and hashing go through the static helpers so other YearToken
 * implementations can share the same rules.
 */
public abstract class BEA_YearToken extends BEA_AtomicToken implements YearToken
{
  public final int hashCode()
  {
    return hashCode(this);
  }

  /**
   * Hashes the dateTime form so tokens equal under equals hash alike.
   */
  public static int hashCode(YearToken year)
  {
    try {
      return year.getGYearValue().asDateTime().hashCode();
    }
    catch (XQueryException e) {
      /*
        This can't happen:
      - get date from YearToken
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
   * Equal only if both or neither have a timezone and the dateTime forms compare as zero.
   */
  public static boolean equals(YearToken token, Object obj)
  {
    if (token == obj)
      return true;
    if (!(obj instanceof YearToken))
      return false;

    YearToken that = (YearToken)obj;
    GYear a = token.getGYearValue();
    GYear b = that.getGYearValue();

    /*
     a zoned and an unzoned year are never equal
     */
    if (a.getTimezone() == null != (b.getTimezone() == null))
      return false;

    try {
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
    return Token.Kind.GYEAR;
  }

  public XQueryType getXQueryType(Context ctx)
  {
    return XQueryType.GYEAR;
  }

  public String serialize(boolean indent)
  {
    return getGYearValue().toString();
  }
}
