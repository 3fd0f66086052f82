package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * 
 * This iterator implements the fn:ifEmpty-utility-function.
 *
 */
public class IfEmpty extends FirstOrderIterator{

  /*
   * Reference to the branch iterator.
   */
  private TokenIterator m_result;
  
  
  public IfEmpty(Context context, Context staticContext, TokenIterator[] subIters) {
    super(context, staticContext, subIters);
  }
  
  /**
   * Resets the selected branch; it is chosen on the first fetch.
   */
  @Override
  protected final void init() throws XQueryException {    
    super.init();
    
    // A null branch means the choice has not been made yet; clearing it lets a reopened iterator
    // choose again.
    m_result = null;
    
    if (XQRL.DEBUG_RUNTIME)
      assertArity(2, 2);
  }
  
  /**
   * Select the argument depending on whether the first one is an empty sequence or not.
   */
  @Override
  protected final Token fetchNext() throws XQueryException {
    // The branch is picked once: if argument 0 has any item it is streamed, otherwise argument 1
    // is, with no mixing of the two.
    if (m_result == null)
      m_result = m_subIters[0].hasNext() ? m_subIters[0] : m_subIters[1];
    
    return m_result.next();
  }

}
