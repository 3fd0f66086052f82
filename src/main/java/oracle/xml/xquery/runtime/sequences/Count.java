/*
 * Computes the count of its single argument without materializing any item. Each pass of the loop
 * asks the reused ItemIterator to skip exactly one whole item of the input and then increments a
 * long counter. The total is returned as one integer token, so an empty input yields 0.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/** 
 * Optimised fn:count function. Does not materialize input data.
 */
public class Count extends FunctionIterator {
  private final ItemIterator m_skip;

  public Count(Context context, Context staticContext, TokenIterator[] subIters) {
    super(context, staticContext, subIters);
    m_skip = new ItemIterator();
  }

  @Override
  protected final void init() throws XQueryException {
    super.init();
    if (XQRL.DEBUG_RUNTIME) assertArity(1, 1);
  }

  @Override
  protected final Token execute() throws XQueryException {
    long count = 0;
    while (m_subIters[0].hasNext()) {
      m_skip.skipItem(m_subIters[0]);
      ++count;
    }
    return m_tokenFactory.createInteger(count);
  }
}
