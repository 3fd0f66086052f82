/*
 * Takes the ceiling of xs:float arguments: exec casts the token to a float token for the inherited
 * execFloat, and ceiling is the static float helper.
 */
package oracle.xml.xquery.runtime.numeric;

import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class FloatCeiling extends Ceiling
{
  public FloatCeiling(Context ctx, Context before, TokenIterator[] args)
  {
    super(ctx, before, args);
  }

  protected Token exec(Token arg)
  {
    return execFloat((FloatToken)arg);
  }
  
  public static float ceiling(float f)
  {
    // Math.ceil works on double, but the ceiling of a float always fits back into a float
    // unchanged.
    return (float)Math.ceil(f);
  }

}
