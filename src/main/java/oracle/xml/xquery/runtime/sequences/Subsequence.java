/*
 * Produces the items of the first argument starting at a 1-based position, optionally limited to a
 * given count, by skipping the leading items and then streaming whole items through an item
 * iterator. All setup happens on the first fetch, in ST_FIRST: it reads the start and optional
 * length, skips ahead and binds the first item. Later fetches in ST_NEXT drain the bound item and
 * then bind the next one while the count allows. Non-finite or out-of-range bounds end the
 * sequence early.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.numeric.DoubleRound;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements fn:subsequence.
 */
public final class Subsequence extends FirstOrderIterator {

  /**
   * Setup runs once in ST_FIRST, items stream in ST_NEXT, and ST_DONE returns null for every later
   * call.
   */
  private static final short ST_FIRST = 0;
  private static final short ST_NEXT = 1;
  private static final short ST_DONE = 2;

  private short         m_state;
  /**
   * 1-based position of the first item to return, already rounded when the start argument is a
   * double.
   */
  private long          m_start;
  /**
   * Once set up, holds one more than the number of items still allowed, so a value of 1 means
   * nothing more may be returned; it is only consulted when m_hasEnd is true.
   */
  private long          m_end;
  private boolean       m_hasEnd;
  /**
   * Rebound to the source for each returned item and closed when that item is exhausted, so each
   * bind counts as one item.
   */
  private final ItemIterator m_itemIter = new ItemIterator();

  // ---------------------------------------------------------------------------

  public Subsequence(Context ctx, Context staticCtx, TokenIterator[] args) {
    super(ctx, staticCtx, args);
  }

  // ---------------------------------------------------------------------------

  protected final void init() throws XQueryException {
    m_state = ST_FIRST;
    if (XQRL.DEBUG_RUNTIME) {
      assertArity(2, 3);      
    }
  }

  protected final Token fetchNext() throws XQueryException {
    double dstart;

    switch (m_state) {
    case ST_FIRST: {
      // An empty source gives an empty result without reading the position arguments at all.
      if (!m_subIters[0].hasNext()) {
        m_state = ST_DONE;
        return null;
      }

      // Get the starting position:
      Token t1 = m_subIters[1].next();
      if (t1.getKind() == Token.Kind.INTEGER) {
        dstart = m_start = ((IntegerToken) t1).longValueExact();
      } else {
        dstart = ((DoubleToken)t1).getDoubleValue();
        dstart = DoubleRound.round(dstart);
        // A NaN or positive-infinite start lies past every position, so the result is empty.
        if (Double.isNaN(dstart) || dstart == Double.POSITIVE_INFINITY) {
          m_state = ST_DONE;
          return null;
        }

        // A start of negative infinity is treated as position 1, so the result starts at the first
        // item.
        if (dstart == Double.NEGATIVE_INFINITY) {
          m_start = 1;
        } else {
          m_start = (long) dstart;
        }
      }

      m_hasEnd = false;

      // Get end position if available:
      if (m_subIters.length == 3) {
        t1 = m_subIters[2].next();
        // The end is exclusive and equals start plus length; for example start 2 and length 3 give
        // 5, which selects positions 2, 3 and 4.
        double dend = dstart +
          (t1.getKind() == Token.Kind.INTEGER
           ?  ((IntegerToken) t1).longValueExact()
           : DoubleRound.round(((DoubleToken)t1).getDoubleValue()));
        
        // A NaN end or an end below 1 covers no position.
        if (Double.isNaN(dend) || dend < 1) {
          m_state = ST_DONE;
          return null;
        }

        // An infinite end leaves m_hasEnd false, so the result runs to the end of the source.
        if (dend != Double.POSITIVE_INFINITY) {
          m_end = (long) dend;
          m_hasEnd = true;
        }
      }

      // Pre-skip stuff before start:
      if (m_start > 1) {
        m_subIters[0].skipItems(m_start - 1);
        m_end -= m_start;
        ++m_end;
      }

      // An end at or before the start leaves no items.
      if (m_hasEnd && m_end <= 1) {
        m_state = ST_DONE;
        return null;
      }

      if (m_subIters[0].hasNext()) {
        // Counts the item being bound: in the example m_end goes from 4 to 3.
        --m_end;
        m_itemIter.bind(m_subIters[0]);
        m_itemIter.open();

        m_state = ST_NEXT;
      } else {
        m_state = ST_DONE;
        return null;
      }

      // FALL_THROUGH:
    }
    case ST_NEXT: {
      if (m_itemIter.hasNext()) {
        return m_itemIter.next();
      }

      m_itemIter.close();

      // Continuing the example, m_end goes 3, then 2, then 1, so exactly three items are bound
      // before the stream stops.
      if ((!m_hasEnd || m_end > 1) && m_subIters[0].hasNext()) {
        --m_end;
        m_itemIter.bind(m_subIters[0]);
        m_itemIter.open();
        return m_itemIter.next();
      }

      m_state = ST_DONE;
      return null;
    }
    case ST_DONE:
      return null;
    default:
      throw new IllegalStateException();
    }
  }

}
