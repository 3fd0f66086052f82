/*
 * Implements fn:remove as a streaming state machine. Items before the given position are copied
 * one at a time through an item iterator, the item at that position is skipped, and every later
 * token is passed through unchanged. The position is cast once, on the first fetch, and counted
 * down as items go by, so a position of zero or less, or one past the end, removes nothing.
 */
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
  Function fn:remove($target as item()*, $position as xs:integer) as item()*

  Example: fn:remove(("a", "b", "c"), 0)
           returns ("a", "b", "c")

  Example: fn:remove((), 3)
           returns ()

  Example: fn:remove(("a", "b", "c"), 1)
           returns ("b", "c")

  Runtime arguments: $target, $position
  <br/>
  Runtime context: none
  */
public final class Remove
  extends FirstOrderIterator
{
  /**
   * States of fetchNext, which only move forward: FIRST reads the arguments, BEFORE copies items
   * ahead of the removed one, AFTER copies the rest and DONE ends the sequence.
   */
  private static final int ST_FIRST = 0;
  private static final int ST_BEFORE= 1;
  private static final int ST_AFTER = 2;
  private static final int ST_DONE  = 3;
  
  private int m_state;
  /**
   * Decremented once per copied item; when it reaches 1, the next item of the target is the one to
   * drop.
   */
  private long m_position;
  private final ItemIterator m_itemIter = new ItemIterator();
  private IntegerCast m_cast;

  public Remove(Context _context, Context _staticContext, TokenIterator[] _subIters)
  {
    super(_context, _staticContext, _subIters);
  }
  
  public void setTokenFactory(TokenFactory factory)
  {
    super.setTokenFactory(factory);
    
    // The cast is built here because it needs the token factory, and fetchNext relies on it when
    // reading the position.
    m_cast = new IntegerCast(m_context.getSimpleXMLValidator(m_staticContext), factory);
  }

  protected final void init()
    throws XQueryException
  {
    m_state = ST_FIRST;
    if (XQRL.DEBUG_RUNTIME)
    {
      assertArity(2, 2);
    }
  }

  protected final Token fetchNext()
    throws XQueryException
  {
    while (true)
    {
      switch (m_state)
      {
      case ST_DONE:
        return null;
        
      case ST_FIRST:      
        // The target is checked before the position, so an empty target gives the empty sequence
        // even when the position is empty.
        if (!m_subIters[0].hasNext())
        {
          m_state = ST_DONE;
          continue;
        }
        if (!m_subIters[1].hasNext())
        {
          throw new IllegalArgumentException("Illegal empty sequence");
        }
        m_position = ((IntegerToken)m_cast.cast(
                        m_subIters[1].next()))
                        .longValueExact();
        if (m_position > 1)
        {
          m_itemIter.bind(m_subIters[0]);
          m_itemIter.open();
          m_state = ST_BEFORE;
        }
        else
        {
          // Position 1 drops the first item at once, while a zero or negative position skips
          // nothing and the whole target is copied.
          if (m_position == 1)
          {
            m_itemIter.skipItem(m_subIters[0]);
          } 
          m_state = ST_AFTER;
        }
        continue;
        
      case ST_BEFORE:
        if (m_itemIter.hasNext())
        {
          return m_itemIter.next();
        }
        m_itemIter.close();
        // Example: position 3 over (a, b, c, d) copies a (3 becomes 2), copies b (2 becomes 1),
        // then drops c and passes d through.
        --m_position;
        if (m_position > 1 && m_subIters[0].hasNext())
        {
          m_itemIter.bind(m_subIters[0]);
          m_itemIter.open();
          return m_itemIter.next();
        }
        if (m_subIters[0].hasNext())
        {
          m_itemIter.skipItem(m_subIters[0]);
          m_state = ST_AFTER;
        }
        else
        {
          m_state = ST_DONE;
        }
        continue;
        
      case ST_AFTER:
        if (m_subIters[0].hasNext())
        {
          return m_subIters[0].next();
        }
        m_state = ST_DONE;
        return null;
      }
      // Reached only for an unknown state, since every case above either returns or continues.
      throw new IllegalStateException();
    }
  }
}
