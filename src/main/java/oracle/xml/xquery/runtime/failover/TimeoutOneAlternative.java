package oracle.xml.xquery.runtime.failover;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
Timeout operator which uses one alternative expression for both the
exception and the time out case.
*/
public class TimeoutOneAlternative
       extends Timeout
{
  /**
  Constructor.
  */
  public TimeoutOneAlternative(Context ctx, Context sctx, TokenIterator subIters[])
  { super(ctx, sctx, subIters); }

  /**
   * Argument 2 is used for both the timeout and the error case. The label, if present, is argument
   * 3.
   */
  protected final TokenIterator getTimeoutIterator()
  { return m_subIters[2]; }

  protected final TokenIterator getErrorIterator()
  { return m_subIters[2]; }

  protected final TokenIterator getLabelIterator()
  { 
    // With only three arguments there is no label.
    if (m_subIters.length <=3)
      return null;
    return m_subIters[3]; 
  }
}
