/*
 * Returns every item of its argument except the first. The first item is skipped lazily, on the
 * first fetch after init, and all later tokens are passed through unchanged.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements function fn:tail.
 */
public final class Tail extends FirstOrderIterator {

  private boolean m_first;

  // ----------------------------------------------------------------------

  public Tail(Context ctx, Context staticCtx, TokenIterator[] args) {
    super(ctx, staticCtx, args);
  }

  // ----------------------------------------------------------------------

  protected final void init() {
    // Reset on each init, so a reopened iterator skips the first item again.
    m_first = true;
  }

  // ----------------------------------------------------------------------

  public void doSkip() throws XQueryException {
    // Skipping is delegated directly to the source iterator.
    m_subIters[0].skipToNextNode();
  }

  // ----------------------------------------------------------------------

  protected Token fetchNext() throws XQueryException {
    if (m_first) {
      // Skips one whole item rather than one token, so a multi-token first item is dropped
      // entirely.
      m_subIters[0].skipItems(1);
      m_first = false;
    }

    return m_subIters[0].next();
  }
}
