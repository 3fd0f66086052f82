package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.typing.IntegerCast;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implementation of fn:insert-before.
 * 
 */
public final class InsertBefore extends FirstOrderIterator{
  
  /**
   * State in which functions gets the initial item and checks position argument
   */
  private static final int ST_FIRST = 0;
  
  /**
   * State in which all items before (position-1)st are returned.
   */
  private static final int ST_BEFORE = 1;
  
  /**
   * State in which inserted subsequence is read. 
   */
  private static final int ST_INSERT = 2;
  
  /**
   * State in which rest of subsequence is read. 
   */
  private static final int ST_AFTER = 3;
   
  /**
   * State in which all result is read
   */
  private static final int ST_DONE = 4;
  
  /**
   * Iterator state
   */
  private int m_state;
   
  /**
   * Item position: decremented for each item returned in ST_BEFORE state.
   */
  private long m_position;
  
  /**
   * Current item; note: data in ItemIterator are in next-ahead position!
   */
  private final ItemIterator m_currentItem = new ItemIterator();

  /**
   * Cast operator used to verify position argument
   */
  private IntegerCast m_cast;

  public InsertBefore(Context context, Context staticContext, TokenIterator[] subIters) 
  {
    super(context,staticContext,subIters);
  }
  
  @Override
  public void setTokenFactory(TokenFactory fact)
  {
    super.setTokenFactory(fact);
    // The cast needs the token factory, so it is rebuilt each time a factory is set; fetchNext
    // relies on this having happened first.
    m_cast = new IntegerCast(m_context.getSimpleXMLValidator(m_staticContext), fact);
  }

  /**
   * Start input reading.
   */
  @Override
  protected final void init() throws XQueryException {
    m_state = ST_FIRST;
    if (XQRL.DEBUG_RUNTIME)
      assertArity(3, 3);
  }
  
  @Override
  protected final Token fetchNext() throws XQueryException {
    
    while(true) {
      switch (m_state) {
      
        case ST_FIRST:
          if( !m_subIters[1].hasNext()) {
            throw new IllegalArgumentException("Illegal empty sequence");
          }
          // position matters
          IntegerToken it = (IntegerToken)m_cast.cast(m_subIters[1].next());
          // The position is converted exactly to a long instead of being truncated.
          m_position = it.longValueExact();
          
          // A position of 1 or less, or an empty target, puts the inserts first; the whole target
          // then follows in ST_AFTER.
          if( m_position <= 1 || !m_subIters[0].hasNext()) {
            m_state = ST_INSERT;
            continue;
          }
          
          // should never go negative since previous test
          m_currentItem.bind(m_subIters[0]);
          m_currentItem.open();
          m_state = ST_BEFORE;
          //nobreak: fallthrough

        case ST_BEFORE:
          // while we have something in current item
          if( m_currentItem.hasNext()) {
            return m_currentItem.next();
          }
          // current becomes exhausted
          m_currentItem.close();
          // m_position counts the items still to copy before the insert point. With position 3,
          // two items are copied, then the inserts start.
          m_position--;
          // go read anything from rest
          if( m_position > 1 && m_subIters[0].hasNext()) {
            m_currentItem.bind(m_subIters[0]);
            m_currentItem.open();
            // The reopened item is assumed non-empty, so its first token is returned straight
            // away.
            return m_currentItem.next();
          }
          // fall to next state
          m_state = ST_INSERT;

        // Reached by fallthrough from ST_BEFORE or by continue from ST_FIRST.
        case ST_INSERT:
          if( m_subIters[2].hasNext()) {
            return m_subIters[2].next();
          }
          // inserted sequence exhausted; go and read rest
          m_state = ST_AFTER;
          // continue
          break;

        case ST_AFTER:
          // The rest of the target is streamed token by token without rebinding, because nothing
          // is inserted after this point.
          if( m_subIters[0].hasNext()) {
            return m_subIters[0].next();
          }
          m_state = ST_DONE;
          // continue

        case ST_DONE:
          return null;

        default:
          throw new IllegalStateException();
      }
    }
  }
}
