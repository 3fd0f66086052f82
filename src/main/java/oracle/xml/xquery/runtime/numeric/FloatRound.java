/*
 * Rounds xs:float values so that ties move toward positive infinity: exec casts the token for the
 * inherited execFloat, while the static round goes through an exact BigDecimal and
 * DecimalRound.roundImpl and then converts back to float.
 */
package oracle.xml.xquery.runtime.numeric;

import java.math.BigDecimal;
import java.math.RoundingMode;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class FloatRound extends Round
{
  public FloatRound(Context ctx, Context before, TokenIterator[] args)
  {
    super(ctx, before, args);
  }

  public Token exec(Token arg) throws XQueryException
  {
    return execFloat((FloatToken)arg);
  }

  public static float round(float a)
  {
    return round(a, 0);
  }
  
  public static float round(final float f, final int scale)
  {
    // NaN and infinities have no BigDecimal form, so they are returned before the conversion is
    // tried.
    if(Float.isInfinite(f) || Float.isNaN(f))
    {
      return f;
    }
    
    boolean isNegative = isNegative(f);
    // Half-down on negatives and half-up elsewhere both push ties upward: 2.5f gives 3.0f and
    // -2.5f gives -2.0f.
    RoundingMode rm = isNegative ? RoundingMode.HALF_DOWN : RoundingMode.HALF_UP;
    // The float is widened to double, and its exact binary value is rounded, not its shortest
    // decimal text.
    BigDecimal dec = new BigDecimal(f);
    dec = DecimalRound.roundImpl(dec, scale, rm);
    float res = dec.floatValue();
    
    // BigDecimal has no negative zero, so -0.3f rounding to 0 gets its sign back as -0.0f.
    return (res == 0.0f && isNegative) ? -0.0f : res;
  }
  
  // check -0.0f
  private static boolean isNegative(float f)
  {
    // -0.0f compares equal to 0.0f, so only its bit pattern tells it apart.
    return (f < 0.0f || Float.floatToIntBits(f) == MINUS_ZERO_BITS );
  }
  
  private static final int MINUS_ZERO_BITS = Float.floatToIntBits(-0.0f);

  
}
