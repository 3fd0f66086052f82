package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An implementation of the fn:last() function. It drains the input
 * sequence and returns the integer 1.
 */
public class Last
  extends FunctionIterator
{
  public Last(Context ctx, Context stat, TokenIterator[] subIters) {
    super(ctx, stat, subIters);
  }

  protected Token execute() throws XQueryException {
    // Draining evaluates every input item, so errors raised while producing them still surface
    // before the constant result is returned.
    while(m_subIters[0].next()!=null) {}
    return CompilerConstants.INTEGER_1;
  }
  
}
