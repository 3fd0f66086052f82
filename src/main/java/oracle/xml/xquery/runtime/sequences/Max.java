package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implementation of fn:max(arg, coll).
 */
public class Max
extends MinMax {
  
  public Max(Context ctx, Context stat, TokenIterator[] subIters)
  throws XQueryException
  {
    super(ctx, stat, subIters);
  }

  /**
   * Returns true only if the first value is greater than the second.
   * By returning false for values that are equal, or not comparable,
   * the deterministic-return nature of this function is achieved.
   */
  @Override
  protected boolean doComparison(Token tok1, Token tok2)
    throws XQueryException
  {
    // Strict comparison: for max((3, 5, 5)), the second 5 compares equal and does not replace the
    // first.
    return m_comparator.compare(tok1, tok2) > 0;
  }

}
