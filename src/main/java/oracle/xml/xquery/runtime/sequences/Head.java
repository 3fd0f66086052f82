/*
 * Streams the tokens of the first item of the input sequence and then stops, so later items are
 * never read. The first fetchNext binds m_item to the input and opens it. Each call then returns
 * that item's next token until it yields null, which closes m_item and moves to ST_DONE. deinit
 * closes m_item only in ST_ITEM, so a partly read item is released and an already closed one is
 * not closed again.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implementation of fn:head(node*) but without atomization nor type verification.
 * 
 */
public final class Head extends FirstOrderIterator{
  
  /**
   * state
   */
  private int m_state;
  
  /**
   * state's constants
   */
  private static final int
      ST_DONE    = 0,
      ST_FIRST   = 1,
      ST_ITEM    = 2;

  /**
   * Current item: node or atomic
   */
  private ItemIterator m_item = new ItemIterator();
  
  public Head(Context staticContext, Context context, TokenIterator[] m_subIters) {
    super(staticContext, context, m_subIters);
  }

  @Override
  protected void init() {
    m_state = ST_FIRST;
  }

  @Override
  protected void deinit() throws XQueryException {
    if (m_state == ST_ITEM)
      m_item.close();
  }

  @Override
  protected Token fetchNext() throws XQueryException {
    
    Token ret = null;
    
    switch (m_state) {
    
      case ST_DONE:
        //the head has been consumed
        return null;
  
      case ST_FIRST:
        //check input
        if( !m_subIters[0].hasNext()) {
          // An empty input gives an empty result, and m_item is never bound.
          m_state = ST_DONE;
          return null;
        }
        //bind the first item
        m_item.bind(m_subIters[0]);
        m_item.open();
        m_state = ST_ITEM;
        break;
          
      case ST_ITEM:
        break;
        
      default:
          throw new IllegalStateException(String.valueOf(m_state));
    }
    
    // Reached in ST_ITEM, and also straight after binding, so the first call already returns the
    // item's first token.
    ret = m_item.next();

    if( ret == null) {
      m_item.close();
      m_state = ST_DONE;
      return null;
    }

    return ret;
  }

}
