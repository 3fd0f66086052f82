package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implementation of fn:min(arg, coll).
 */
public class Min
extends MinMax {
  
  public Min(Context ctx, Context stat, TokenIterator[] subIters)
  throws XQueryException
  {
    super(ctx, stat, subIters);
  }

  /**
   * Returns true only if the first value is smaller than the second.
   * By returning false for values that are equal, or not comparable,
   * the deterministic-return nature of this function is achieved.
   */
  @Override
  protected boolean doComparison(Token tok1, Token tok2)
    throws XQueryException
  {
    // Strict comparison: for min((4, 2, 2)), the second 2 compares equal and does not replace the
    // first.
    return m_comparator.compare(tok1, tok2) < 0;
  }

}
