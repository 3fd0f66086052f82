/*
 * Rounds xs:float values to a number of decimal places with exact ties going to the even
 * neighbour, doing the scaling, flooring and fraction test in double before narrowing the result
 * back to float.
 */
package oracle.xml.xquery.runtime.numeric;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class FloatRoundHalfToEven extends RoundHalfToEven
{
  public FloatRoundHalfToEven(Context ctx, Context before, TokenIterator[] args)
  {
    super(ctx, before, args);
  }

  public Token exec(Token arg) throws XQueryException
  {
    return execFloat((FloatToken)arg);
  }
  
  public static float round(float a, int scale) 
  {
    double da = (double)a;  // implement in double 
    double shift = Math.pow(10d, scale);
    // In double, the product of a large float and a large shift still fits without overflow.
    double ashift =  da * shift;
    double afloor = DoubleFloor.floor(ashift);
    
    double delta = ashift - afloor;
    
    // exact halves go to the even neighbour
    double rashift =  delta > .5d ? afloor + 1 :
                      delta < .5d ? afloor :
                    (Math.IEEEremainder(afloor, 2) == 0 ? afloor : afloor + 1);
    
    // The narrowing cast may round the quotient once more, to the nearest float.
    return (float)(rashift/shift);
  }

}
