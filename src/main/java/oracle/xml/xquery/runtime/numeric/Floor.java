/*
 * Implements floor over numeric tokens: each exec method reads the value from its typed token,
 * floors it with the matching static helper and wraps the result in a new token of the same type
 * from m_tokenFactory. Type-specific subclasses such as DoubleFloor and FloatFloor cast an
 * incoming token and route it to one of these methods. The one-argument arity check in init only
 * runs in debug runtime mode.
 */
package oracle.xml.xquery.runtime.numeric;

import java.math.BigDecimal;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class Floor extends GenericNumericFunction
{
  public Floor(Context ctx, Context before, TokenIterator[] args)
  {
    super(ctx, before, args);
  }

  protected void init() throws XQueryException
  {
    super.init();

    // When XQRL.DEBUG_RUNTIME is off, init does no arity check here.
    if(XQRL.DEBUG_RUNTIME)
    {
      assertArity(1, 1);
    }
  }

  protected Token execDouble(DoubleToken a)
  {
    double ad = a.getDoubleValue();
    double res = DoubleFloor.floor(ad);
    return m_tokenFactory.createDouble(res);
  }

  protected Token execFloat(FloatToken a)
  {
    float af = a.getFloatValue();
    float res = FloatFloor.floor(af);
    return m_tokenFactory.createFloat(res);
  }

  protected Token execDecimal(DecimalToken a)
  {
    BigDecimal ad = a.getDecimalValue();
    BigDecimal res = DecimalFloor.floor(ad);
    return m_tokenFactory.createDecimal(res);
  }

  protected Token execInteger(IntegerToken a) throws XQueryException
  {
    // An integer is already its own floor, so the same token is returned and no new one is
    // created.
    return a;
  }
}
