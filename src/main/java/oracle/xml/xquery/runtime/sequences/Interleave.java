/*
 * Returns the tokens of each item of the first input and puts the separator value between
 * consecutive items. For example, items (x, y, z) with separator s give x, s, y, s, z. init wraps
 * the first input in seqItem. fetchNext drains the current item; if another item follows, it
 * rebinds seqItem to that item and returns the separator before the item's tokens. The separator
 * is read only once, from the second input, when it is first needed.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Inserts $inter between every entries of $seq.
 * 
 */
public class Interleave extends FirstOrderIterator {

  /**
   * Full expression iterator
   */
  private ItemIterator seqItem;
  
  /**
   * Interleaved value
   */
  private Token interValue;
  
  /**
   * flag indicating the first next call
   */
  private boolean first;

  /**
   * Constructor
   * @param subIters 
   */
  public Interleave(Context context, Context staticContext, TokenIterator[] subIters) {
    super(context, staticContext, subIters);
  }

  /**
   * Initialization method for prefetching the input
   */
  @Override
  protected final void init() throws XQueryException {
    seqItem =  new ItemIterator(m_subIters[0]);
    seqItem.open();
    interValue = null;
    first = true;
    if (XQRL.DEBUG_RUNTIME)
      assertArity(2, 3);
  }

  @Override
  protected final void deinit() {
    interValue = null;
  }

  @Override 
  protected final Token fetchNext() throws XQueryException {
    Token token;
    if(first){
      first = false;
      // An empty first input ends the result at once, and the separator is never read.
      if(!m_subIters[0].hasNext()) return null;
    }
    token = seqItem.next();
    if(token != null){
      return token;
    }else  seqItem.close();
    // With no item left, the result ends without a trailing separator.
    if(!m_subIters[0].hasNext()) return null;
    seqItem.bind(m_subIters[0]);
    seqItem.open();
    if(interValue==null){
      // Only the first token of the second input is taken and reused for every gap.
      interValue = m_subIters[1].next();
    }
   return interValue;
  }
}
