/*
 * Rounds xs:double values so that ties move toward positive infinity: exec casts the token for the
 * inherited execDouble, while the static round takes the value through an exact BigDecimal, rounds
 * it with DecimalRound.roundImpl and converts it back to double.
 */
package oracle.xml.xquery.runtime.numeric;

import java.math.BigDecimal;
import java.math.RoundingMode;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class DoubleRound extends Round
{
  public DoubleRound(Context ctx, Context before, TokenIterator[] args)
  {
    super(ctx, before, args);
  }

  public Token exec(Token arg) throws XQueryException
  {
    return execDouble((DoubleToken)arg);
  }
  

  public static double round(double d)
  {
    return round(d, 0);
  }
  
  public static double round(double d, int scale)
  {
    // NaN and infinities have no BigDecimal form, so they are returned before the conversion is
    // tried.
    if(Double.isInfinite(d) || Double.isNaN(d))
    {
      return d;
    }
    
    boolean isNegative = isNegative(d);
    // Half-down on negatives and half-up elsewhere both push ties upward: 2.5 gives 3.0 and -2.5
    // gives -2.0.
    RoundingMode rm = isNegative ? RoundingMode.HALF_DOWN : RoundingMode.HALF_UP;  
    BigDecimal dec = new BigDecimal(d);
    dec = DecimalRound.roundImpl(dec, scale, rm);
    double res = dec.doubleValue();

    // BigDecimal has no negative zero, so -0.3 rounding to 0 gets its sign back as -0.0.
    return (res == 0.0d && isNegative) ? -0.0d : res;
  }
  
  // check -0.0d
  private static boolean isNegative(double d)
  {
    // -0.0 compares equal to 0.0, so only its bit pattern tells it apart.
    return d < 0.0d || Double.doubleToLongBits(d) == MINUS_ZERO_BITS;
  }
  
  private static final long MINUS_ZERO_BITS = Double.doubleToLongBits(-0.0d);
  
}
