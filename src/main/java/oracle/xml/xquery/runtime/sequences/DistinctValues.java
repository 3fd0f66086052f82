package oracle.xml.xquery.runtime.sequences;

import java.util.Set;
import java.util.TreeSet;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/** 
 * The fn:distinct-values function removes duplicate values from a sequence of atomic values,
 * comparing them with the collation given by the optional second argument, or with the
 * default collation.
 * 
 * The input of distinct-values() is a sequence of atomic tokens; the output is an
 * iterator that returns each distinct value once, in order of first occurrence.
 * 
 * The in-memory set of atomic tokens should be freed as soon as possible.
 */
public final class DistinctValues extends FirstOrderIterator {
  private static final int ST_DONE = 0; // no tokens remaining
  private static final int ST_FIRST = 1; // first token
  private static final int ST_NEXT = 2; // next token

  /**
   * Reset to ST_FIRST in init, so the same instance can be evaluated again.
   */
  private short m_state = ST_FIRST;
  private XQueryCollator m_defaultCollator;
  private Set<AtomicToken> m_returnedValues;

  public DistinctValues(Context context, Context staticContext, TokenIterator[] subIters) {
    super(context, staticContext, subIters);
  }

  @Override
  protected final void init() throws XQueryException {
    super.init();
    if (XQRL.DEBUG_RUNTIME) assertArity(1, 2);
    m_returnedValues = null;
    // The first fetch sets m_returnedValues to a non null value.
    m_state = ST_FIRST;
  }

  @Override
  public void deinit() {
    m_returnedValues = null;
  }

  @Override
  protected final Token fetchNext() throws XQueryException {
    switch (m_state) {
    case ST_DONE:
      return null;

    case ST_FIRST:
      // Initialization: creates a TreeSet data structure.
      if (!m_subIters[0].hasNext()) {
        m_state = ST_DONE;
        return null;
      }

      if (XQRL.DEBUG_RUNTIME) {
        Token item = m_subIters[0].peekNext();
        if (!Token.Kind.isSimple(item)) {
          throw new IllegalArgumentException("expected an AtomicToken, got " + item.toString());
        }
      }

      String collationUri = null;
      if (m_subIters.length == 2) {
        // The collation argument is read only for non-empty input; its token is assumed non-null
        // here.
        StringToken argument = (StringToken)m_subIters[1].next();
        collationUri = argument.getStringValue();
      }

      XQueryCollator collator;
      if (collationUri != null) {
        collator =
            XQueryCollatorFactory.getCollatorRelative(collationUri, m_staticContext, m_context, m_sourceLoc);
      } else {
        // The default collator is cached across evaluations; a collation given explicitly is
        // looked up on every evaluation.
        if (m_defaultCollator == null) {
          m_defaultCollator =
              XQueryCollatorFactory.getDefaultCollator(m_staticContext, m_context, m_sourceLoc);
        }
        collator = m_defaultCollator;
      }

      // A TreeSet with the collation comparator, so equality follows the collation, e.g. with a
      // case-insensitive collation "a" and "A" count as one value.
      m_returnedValues = new TreeSet<AtomicToken>(new TokenComparator(m_context, m_staticContext, collator));
      m_state = ST_NEXT;
      // fall through

    case ST_NEXT:
      while (true) {
        Token item = m_subIters[0].next();
        if (item == null) {
          m_state = ST_DONE;
          return null;
        }
        if (XQRL.DEBUG_RUNTIME) {
          if (!Token.Kind.isSimple(item)) {
            throw new IllegalArgumentException("expected an AtomicToken, got " + item.toString());
          }
        }
        // The materialized copy is stored while the original token is returned; only the first of
        // equal values is emitted, in input order.
        if (m_returnedValues.add((AtomicToken)item.materialize())) {
          return item;
        } // ignore duplicates
      }

    default:
      throw new IllegalStateException();
    }
  }
}
