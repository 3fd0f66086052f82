/*
 * Base for gMonthDay tokens. Hashing and comparison work on the date-time form that asDateTime
 * gives for the value.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.datetime.GMonthDay;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.MonthDayToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_MonthDayToken
  extends BEA_AtomicToken
  implements MonthDayToken
{
  public final short getKind() 
  {
    return Token.Kind.GMONTHDAY;
  }
  public XQueryType getXQueryType(Context context)
  {
    return XQueryType.GMONTHDAY;
  }
  public String serialize(boolean forceJSON)
  {
    return getGMonthDayValue().toString();
  }
  
  ////////
  //Object
  ////////
  public final int hashCode()
  {
    return hashCode(this);
  }
  
  public final boolean equals(Object o)
  {
    return equals(this, o);
  }  

  public static int hashCode(MonthDayToken t) 
  {
    try {
      return t.getGMonthDayValue().asDateTime().hashCode();
    } catch (XQueryException e) {
      // hashCode cannot throw a checked exception, so a failure in asDateTime is rethrown as
      // IllegalStateException.
      throw new IllegalStateException(e);
    }
  }
  public static boolean equals(MonthDayToken a, Object o)
  {
    if (a == o)
      return true;
    if (!(o instanceof MonthDayToken))
      return false;
    MonthDayToken b = (MonthDayToken)o;
    GMonthDay value = a.getGMonthDayValue();
    GMonthDay bValue = b.getGMonthDayValue();
    // A value with a timezone never equals one without; the date-time forms are compared only when
    // both have a timezone or both lack one.
    if (value.getTimezone() == null ^ (bValue.getTimezone() == null))
      return false;
    try {
      return value.asDateTime().compareTo(bValue.asDateTime()) == 0;
    } catch (XQueryException e) {
      throw new IllegalStateException(e);
    }
  }
}
