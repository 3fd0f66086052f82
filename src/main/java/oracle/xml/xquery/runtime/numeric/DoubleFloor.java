/*
 * Floors xs:double values: exec casts the token to a double token for the inherited execDouble,
 * and the static floor serves as the double helper.
 */
package oracle.xml.xquery.runtime.numeric;

import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class DoubleFloor extends Floor
{
  public DoubleFloor(Context ctx, Context before, TokenIterator[] args)
  {
    super(ctx, before, args);
  }

  protected Token exec(Token arg)
  {
    return execDouble((DoubleToken)arg);
  }

  /**
   * Math.floor keeps NaN, infinities and both signed zeros unchanged, and -1.5 gives -2.0.
   */
  public static double floor(double d)
  {
    return Math.floor(d);
  }

}
