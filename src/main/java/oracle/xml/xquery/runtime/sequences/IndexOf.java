/*
 * Returns, as integer tokens, the 1-based positions in the first input whose token equals the
 * search value, compared by ValueEqual under a collation. The first fetchNext reads the search
 * value from the second input. It takes the collation from the third input when there is one, else
 * the default collator, which is cached across runs. Each call then reads and counts input tokens
 * until one matches. For example, atomic input (a, b, a) searched for a yields 1, then 3, then
 * null. An exception equal to ITEMS_NOT_COMPARABLE counts as no match; any other exception
 * propagates.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.compare.ValueEqual;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Index of with optional collation argument. Values that are not comparable
 * with the search parameter are treated as not equal.
 *
 */
public class IndexOf extends FirstOrderIterator{

  /*
   * State of the iterator
   */
  private int m_state;
  
  /*
   * State constants
   */
  private static final int ST_DONE = 0, ST_FIRST = 1, ST_NEXT =2;
  
  /**
   * 
   * @param context
   * @param staticContext
   * @param subIters
   */
  public IndexOf(Context context, Context staticContext, TokenIterator[] subIters) {
    super(context, staticContext, subIters);
  }

  /**
   * Initialization
   */
  @Override
  protected final void init(){
    m_state = ST_FIRST;
    if (XQRL.DEBUG_RUNTIME)
      assertArity(2, 3);
  }

  @Override
  protected final void deinit(){
    // Only the search value is cleared; the default collator stays cached, and the comparator and
    // chosen collator are replaced on the next first fetch.
    m_srchParam = null;
  }

  /**
   * Read next value
   */
  @Override 
  protected final Token fetchNext() throws XQueryException {
    while(true){
    switch(m_state){
    case ST_DONE:
      return null;
    case ST_FIRST:
      m_srchParam = m_subIters[1].next();
      if(m_subIters.length == 3) m_collator  = XQueryCollatorFactory.getCollatorRelative(((StringToken)m_subIters[2].next()).getStringValue(),
          m_staticContext,m_context,m_sourceLoc);
      else 
      {
        if(m_defaultCollator == null)m_defaultCollator = XQueryCollatorFactory.getDefaultCollator(m_staticContext,m_context,m_sourceLoc); 
        m_collator = m_defaultCollator;
      }
      m_comparator = new ValueEqual(m_context,m_staticContext,null);
      m_comparator.setTokenFactory(m_tokenFactory);
      // Reset on each run, so positions restart at 1 after a reopen.
      m_counter = 0;
      m_state = ST_NEXT;
    // ST_FIRST falls through, so the call that sets up the search also starts scanning.
    case ST_NEXT:
      Token token = m_subIters[0].next();
      if(token == null){
        m_state = ST_DONE;
        return null;
      }
      // Counted before comparing, so a match on the first token reports 1 and a non-comparable
      // token still takes up a position.
      m_counter ++;
      try
      {
        if(m_comparator.compare(token, m_srchParam, m_collator))
        {
          return m_tokenFactory.createInteger(m_counter);
        }
      }
      catch(XQueryException xe){
        if(!xe.equals(XQueryTypeException.ITEMS_NOT_COMPARABLE))
          throw xe;
      }
      // Leaves only the switch; the enclosing loop stays in ST_NEXT and reads the next token.
      break;
    default:
      throw new IllegalStateException();
    }
  }
  }
    /*
    * Counter
    */
   private long m_counter;
   
  /*
   * Collation
   */
  private XQueryCollator m_collator, m_defaultCollator;
  
  /*
   * Values comparator
   */
  private ValueEqual m_comparator;
  
  /*
   * Search parameter
   */
  private Token m_srchParam;
}
