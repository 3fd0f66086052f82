/*
 * Base for gMonth tokens. The text comes from the GMonth value, and hashing and equality go
 * through its date-time form.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.datetime.GMonth;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.MonthToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_MonthToken
  extends BEA_AtomicToken
  implements MonthToken
{
  public final short getKind() 
  {
    return Token.Kind.GMONTH;
  }
  public XQueryType getXQueryType(Context context)
  {
    return XQueryType.GMONTH;
  }
  public String serialize(boolean forceJSON)
  {
    return getGMonthValue().toString();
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

  public static int hashCode(MonthToken t) 
  {
    try {
      // The checked XQueryException from asDateTime is rethrown unchecked, since hashCode cannot
      // declare it.
      return t.getGMonthValue().asDateTime().hashCode();
    } catch (XQueryException e) {
      throw new IllegalStateException(e);
    }
  }
  public static boolean equals(MonthToken a, Object o)
  {
    if (a == o)
      return true;
    if (!(o instanceof MonthToken))
      return false;
    MonthToken b = (MonthToken)o;
    GMonth value = a.getGMonthValue();
    GMonth bValue = b.getGMonthValue();
    // The XOR is true when exactly one side has a timezone, and such pairs are unequal before any
    // comparison is made.
    if (value.getTimezone() == null ^ (bValue.getTimezone() == null))
      return false;
    try {
      return value.asDateTime().compareTo(bValue.asDateTime()) == 0;
    } catch (XQueryException e) {
      throw new IllegalStateException(e);
    }
  }
}
