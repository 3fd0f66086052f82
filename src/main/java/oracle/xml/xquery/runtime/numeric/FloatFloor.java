/*
 * Floors xs:float arguments: exec casts the token to a float token for the inherited execFloat,
 * which uses the static floor below.
 */
package oracle.xml.xquery.runtime.numeric;

import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class FloatFloor extends Floor
{
  public FloatFloor(Context ctx, Context before, TokenIterator[] args)
  {
    super(ctx, before, args);
  }

  protected Token exec(Token arg)
  {
    return execFloat((FloatToken)arg);
  }

  public static float floor(float f)
  {
    // The float widens exactly to double, and its floor narrows back without loss, so -1.5f gives
    // -2.0f.
    return (float)Math.floor(f);
  }
  
}
