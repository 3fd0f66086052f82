/*
 * Takes the absolute value of xs:float arguments: exec casts the token to a float token and passes
 * it to the inherited execFloat.
 */
package oracle.xml.xquery.runtime.numeric;

import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class FloatAbs extends Abs
{
  public FloatAbs(Context ctx, Context before, TokenIterator[] args)
  {
    super(ctx, before, args);
  }  
    
  protected Token exec(Token arg)
  {
    return execFloat((FloatToken)arg);
  }
  
  /**
   * Math.abs clears the sign bit, so -0.0f gives 0.0f and NaN stays NaN.
   */
  public static float abs(float f)
  {
    return Math.abs(f);
  }
  
}
