/*
 * Base for integer tokens. It takes the text form from the BigInteger value and defines hashing
 * and equality so that other numeric tokens can be compared with it.
 */
package oracle.xml.xquery.tokens.common;

import java.math.BigDecimal;
import java.math.BigInteger;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.numeric.compare.IntegerEqual;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_IntegerToken
  extends BEA_AtomicToken
  implements IntegerToken
{
  ////////
  //IntegerToken interface
  ////////
  public abstract BigInteger getIntegerValue();
  public abstract long longValueExact()
    throws XQueryException;

  public abstract long longValue();
  ////////
  //BEA_Token interface
  ////////
  public final short getKind() 
  {
    return Token.Kind.INTEGER;
  }
  public XQueryType getXQueryType(Context context)
  {
    return XQueryType.INTEGER;
  }
  public String serialize(boolean forceJSON)
  {
    return getIntegerValue().toString();
  }

  ////////
  //Object implementation
  ////////
  public int hashCode() 
  {
    return hashCode(this);
  }
  public final boolean equals(Object o)
  {
    return equals(this, o);
  }

  public static int hashCode(IntegerToken it)
  {   
    // The value is converted to float before hashing, so integers that round to the same float
    // share a hash: 16777216 and 16777217 both become 16777216f.
    if (it.isLong())
      return Float.floatToIntBits(it.longValue());
    else
      return Float.floatToIntBits(it.getIntegerValue().floatValue());
  }
  public static boolean equals(IntegerToken a, Object o)
  {
    if (a == o)
      return true;
    if (!(o instanceof Token))
      return false;

    Token t = (Token) o;
    BigInteger x_bi;
    x_bi = a.getIntegerValue();

    // Integers compare through IntegerEqual; decimals, floats and doubles compare by exact
    // BigDecimal value, so 2 equals the decimal 2.0 and the float 3.0f equals 3; any other kind is
    // unequal.
    switch (t.getKind())
    {      
    case Token.Kind.INTEGER:
      return IntegerEqual.equals(a, (IntegerToken)t);
    case Token.Kind.DECIMAL:
      return ((DecimalToken)t).getDecimalValue().compareTo(new BigDecimal(x_bi)) == 0;
    case Token.Kind.FLOAT:
      float f = ((FloatToken)t).getFloatValue();
      // NaN and the infinities have no BigDecimal form, so they are never equal to an integer.
      if (Float.isNaN(f) || Float.isInfinite(f))
        return false;
      // The float converts exactly, so a float such as 0.1f, which is not exactly one tenth, never
      // equals an integer.
      return new BigDecimal(x_bi).compareTo(new BigDecimal(f)) == 0;
    case Token.Kind.DOUBLE:
      double d = ((DoubleToken)t).getDoubleValue();
      if (Double.isNaN(d) || Double.isInfinite(d))
        return false;
      return new BigDecimal(x_bi).compareTo(new BigDecimal(d)) == 0;
    }
    return false;
  }
}
