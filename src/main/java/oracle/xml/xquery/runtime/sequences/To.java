/*
 * Generates the ascending integer range from the first operand to the second, inclusive. On the
 * first fetch both bounds are read; when both fit in a long, the range is counted with primitive
 * longs, and otherwise with BigInteger. The range is empty if either operand is absent or if the
 * first is greater than the second.
 */
package oracle.xml.xquery.runtime.sequences;

import java.math.BigInteger;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements the <code>to</code> integer range creator.
 */
public class To extends FirstOrderIterator {
  /**
   * ST_NEXT steps a BigInteger range, and ST_NEXTLONG steps a range that fits in long.
   */
  static final int ST_FIRST = 0;
  static final int ST_NEXT = 1, ST_NEXTLONG = 2;
  static final int ST_DONE = 3;

  private int         m_state;
  /**
   * Next value and inclusive upper bound for the BigInteger path.
   */
  private BigInteger  m_current;
  private BigInteger  m_last;
  /**
   * Next value and inclusive upper bound for the long path.
   */
  private long        m_currentLong;
  private long        m_lastLong;
  private long        m_current64;
  private long        m_last64;

  // --------------------------------------------------------------------------

  public To(Context ctx, Context staticCtx, TokenIterator[] args) {
    super(ctx, staticCtx, args);
  }

  // --------------------------------------------------------------------------

  protected final void init() {
    m_state = ST_FIRST;
    if (XQRL.DEBUG_RUNTIME) {
      assertArity(2, 2);      
    }
  }

  // --------------------------------------------------------------------------

  protected final Token fetchNext() throws XQueryException {
    switch (m_state) {
    case ST_FIRST: {
      Token t0 = m_subIters[0].next();
      Token t1 = m_subIters[1].next();

      // An empty operand gives an empty range.
      if (t0 == null || t1 == null) {
        m_state = ST_DONE;
        return null;
      }

      IntegerToken it0 =  (IntegerToken) t0;
      IntegerToken it1 =  (IntegerToken) t1;

      if (it0.isLong() && it1.isLong()) {
        m_currentLong = it0.longValueExact();
        m_lastLong = it1.longValueExact();

        // Equal bounds give a single value, for example 4 to 4 yields just 4; a first bound
        // greater than the second yields nothing.
        if (m_currentLong >= m_lastLong) {
          m_state = ST_DONE;
          if (m_currentLong == m_lastLong) {
            t0 = m_tokenFactory.createInteger(m_currentLong);
            ++m_currentLong;
            return t0;
          }

          return null;

        }

        m_state = ST_NEXTLONG;
        t0 = m_tokenFactory.createInteger(m_currentLong);
        ++m_currentLong;
        return t0;
      }

      // At least one bound is outside the long range, so the whole range is stepped with
      // BigInteger.
      m_current = getIntegerValue(t0);
      m_last = getIntegerValue(t1);

      if (m_current.compareTo(m_last) > 0) {
        // Done:
        m_state = ST_DONE;
        return null;
      }

      m_state = ST_NEXT;
      // FALL_THROUGH:
    }
    case ST_NEXT: {
      // The state moves to DONE before the last value is returned, so that value is still emitted.
      if (m_current.compareTo(m_last) == 0) {
        m_state = ST_DONE;
      }

      Token t0 = m_tokenFactory.createInteger(m_current);
      m_current = m_current.add(BigInteger.ONE);
      return t0;
    }
    case ST_NEXTLONG: {
      // For 3 to 5, ST_FIRST returns 3, this state returns 4, then sees 5 equal to the bound and
      // returns 5 while moving to DONE; incrementing past the bound is harmless because DONE never
      // reads it again.
      if (m_currentLong == m_lastLong) {
        m_state = ST_DONE;
      }

      Token t0 = m_tokenFactory.createInteger(m_currentLong);
      ++m_currentLong;
      return t0;
    }
    case ST_DONE: {
      // Done:
      return null;
    }
    default:
      throw new IllegalStateException();
    }
  }

  // --------------------------------------------------------------------------

  private static final BigInteger getIntegerValue(Token t)
    throws XQueryException {
    return ((IntegerToken) t).getIntegerValue();
  }
}
