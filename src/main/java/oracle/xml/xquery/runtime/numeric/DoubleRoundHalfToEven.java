/*
 * Rounds xs:double values to a number of decimal places with exact ties going to the even
 * neighbour: it scales by a power of ten, floors, inspects the leftover fraction and scales back.
 */
package oracle.xml.xquery.runtime.numeric;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class DoubleRoundHalfToEven extends RoundHalfToEven
{
  public DoubleRoundHalfToEven(Context ctx, Context before, TokenIterator[] args)
  {
    super(ctx, before, args);
  }

  public Token exec(Token arg) throws XQueryException
  {
    return execDouble((DoubleToken)arg);
  }
  
  public static double round(double a, int scale) 
  {
    // With scale 2, shift is 100, so 1.125 becomes 112.5 with floor 112 and delta .5, and 112 is
    // even, giving 1.12.
    double shift = Math.pow(10d, scale);
    double ashift =  a * shift;
    double afloor = DoubleFloor.floor(ashift);
    
    double delta = ashift - afloor;
    
    // exact halves go to the even neighbour
    double rashift =  delta > .5d ? afloor + 1 :
                      delta < .5d ? afloor :
                    (Math.IEEEremainder(afloor, 2) == 0 ? afloor : afloor + 1);
    
    // A negative scale makes shift a fraction, so rounding then lands on tens, hundreds and so on.
    return rashift/shift;
  }
}
