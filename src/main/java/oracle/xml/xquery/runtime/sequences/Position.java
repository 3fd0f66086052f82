package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implementation of the position function. It consumes its complete
 * argument and returns the integer 1.
 */
public class Position
  extends FunctionIterator
{
  public Position(Context _context, Context _staticContext, TokenIterator[] _subIters)
  {
    super(_context, _staticContext, _subIters);
  }

  protected Token execute()
    throws XQueryException
  {
    // Exhaust the only argument iterator
    while (m_subIters[0].next() != null);

    // The argument is still drained, so its evaluation runs to the end, before the constant is
    // returned.
    return CompilerConstants.INTEGER_1;
  }
}
