package oracle.xml.xquery.runtime.failover;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
Timeout operator which uses different alternative expressions for the
exception and the time out case.
*/
public class TimeoutTwoAlternatives
       extends Timeout
{
  /**
  Constructor.
  */
  public TimeoutTwoAlternatives(Context ctx, Context sctx, TokenIterator[]  subIters)
  { super(ctx, sctx, subIters); }

  /**
   * Argument 2 is used on timeout and argument 3 on error. The label, if present, is argument 4.
   */
  protected final TokenIterator getTimeoutIterator()
  { return m_subIters[2]; }

  protected final TokenIterator getErrorIterator()
  { return m_subIters[3]; }

  protected final TokenIterator getLabelIterator()
  {
    // With only four arguments there is no label.
    if (m_subIters.length <= 4)
      return null;
    return m_subIters[4];
  }
}
