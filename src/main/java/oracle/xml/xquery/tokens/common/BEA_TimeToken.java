/*
 * Base for xs:time tokens backed by a Time value from subclasses. Equality requires both values to
 * have a timezone or both to lack one, and then compares them with Time.compareTo. Hashing uses
 * the Time hash, and serialize returns the Time's string form.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.datetime.Time;
import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_TimeToken
  extends BEA_AtomicToken
  implements TimeToken
{
  @Override
  public final int hashCode () { return hashCode (this); }

  public static int hashCode (TimeToken t) { return t.getTimeValue ().hashCode (); }

  @Override
  public final boolean equals (Object obj) { return equals (this, obj); }

  public static boolean equals (TimeToken t, Object obj)
  {
    if (t == obj) { return true; }
    if (! (obj instanceof TimeToken)) { return false; }

    TimeToken y = (TimeToken) obj;
    Time my = y.getTimeValue ();
    Time ty = t   .getTimeValue ();
    // A time with a timezone never equals one without, whatever compareTo would report for the
    // pair.
    if ((my.getTimezone() == null) != (ty.getTimezone() == null)) {
      return false;
    }
    return t.getTimeValue ().compareTo (y.getTimeValue ()) == 0;
  }


  @Override
  public final short getKind ()
  {
    return Token.Kind.TIME;
  }
  
  @Override
  public XQueryType getXQueryType (Context context) { return XQueryType.TIME; }
  
  @Override
  public String serialize (boolean isConstructed) { return getTimeValue ().toString (); }
}
