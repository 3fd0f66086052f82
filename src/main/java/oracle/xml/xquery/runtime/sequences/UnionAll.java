/*
 * Concatenates the sequences of any number of sub-iterators in argument order, draining each one
 * fully before moving on to the next. With no sub-iterators, the result is empty.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements union or concatenation of a number of sequences.
 */
public class UnionAll extends FirstOrderIterator {

  // Index of the sub-iterator currently being consumed
  private int m_currPos;

  // -----------------------------------------------------------------------------
  public UnionAll(Context ctx, Context staticCtx, TokenIterator[] subIters) {
    super(ctx, staticCtx, subIters);
  }

  // -----------------------------------------------------------------------------
  protected final void init() {
    m_currPos = 0;
  }

  // ---------------------------------------------------------------------------------

  protected final Token fetchNext() throws XQueryException {
    // A sub-iterator that returns null is treated as exhausted and is never read again.
    while (m_currPos < m_subIters.length) {
      Token t = m_subIters[m_currPos].next();

      if (t != null) {
        return t;
      }

      m_currPos++;
    }

    return null;
  }

  /**
   * Moving the position past the last index makes any later fetch return null without touching the
   * sub-iterators.
   */
  protected final void deinit()  {
    // Mark all sub-iterators as consumed
    m_currPos = m_subIters.length + 1;
  }

}
