/*
 * Sorts the input in one of two modes chosen while reading it. If no token starts a node, every
 * token is materialized into a list and sorted with the comparator. Once a begin token appears,
 * all tokens go into a token buffer, an index of per-item token ranges is built and sorted, and
 * each range is replayed in index order. fetchNext reads and sorts everything on its first call,
 * then continues in whichever mode was chosen.
 */
package oracle.xml.xquery.runtime.sequences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class Sort
  extends AbstractSort
{
  TokenBuffer m_sequence = new TokenBuffer();
  boolean m_needsIndex;
  List<BufferValue> m_index;
  Iterator<BufferValue> m_indexIter;
  TokenIterator m_current;
  ItemIterator m_itemIter = new ItemIterator();
  List<Token> m_items;
  /**
   * Position in the sorted list of atomic tokens; it is -1 while that mode is not in use.
   */
  int m_itemIdx;

  public Sort(Context _context, Context _staticContext, TokenIterator[] _subIters)
    throws XQueryException
  {
    super(_context, _staticContext, _subIters);
    m_index = new ArrayList<BufferValue>();
    m_items = new ArrayList<Token>();
  }

  public void init()
    throws XQueryException
  {
    super.init();
    m_sequence.clear();
    m_index.clear();
    m_needsIndex = false;
    m_indexIter = null;
    m_current = null;
    m_items.clear();
    m_itemIdx = -1;
  }

  protected Token fetchNext()
    throws XQueryException
  {
    if (m_itemIdx != -1)
    {
      ++m_itemIdx;
      if (m_itemIdx < m_items.size())
      {
        return m_items.get(m_itemIdx);
      }
      else
      {
        markGenericDone();
        return null;
      }
    }
    if (m_current != null)
    {
      Token t = m_current.next();
      if (t != null)
      {
        return t;
      }
      m_current.close();
      if (m_indexIter != null && m_indexIter.hasNext())
      {
        m_current = m_indexIter.next().iter();
        m_current.open();
        return m_current.next();
      }
      else
      {
        markGenericDone();
        return null;
      }
    }
    initCollator();
    while ((m_subIters[0].hasNext()))
    {
      Token t = m_subIters[0].next();
      if (!m_needsIndex)
      {
        // Atomic tokens read before the first node are moved to the buffer in input order, and the
        // begin token itself is added just below.
        if (Token.Kind.isBegin(t.getKind()))
        {
          // sequence of nodes:
          // move the items collected so far into the buffer
          m_needsIndex = true;
          for (Token tk: m_items)
            m_sequence.add(tk);
          m_items.clear();
        }
        else
        {
          m_items.add(t.materialize());
        }
      }
      if (m_needsIndex)
        m_sequence.add(t);
    }
    if (m_needsIndex)
    {
      int begin = 0;
      int next = 0;
      // generate index
      TokenIterator tmpIter = m_sequence.iterator();
      tmpIter.open();
      while (tmpIter.hasNext())
      {
        m_itemIter.bind(tmpIter);
        m_itemIter.open();
        // Counts the tokens of one item; for example, an atomic x followed by an element of begin,
        // text and end tokens gives the ranges 0 to 1 and 1 to 4.
        while (m_itemIter.hasNext()) {
          m_itemIter.next();
          next++;
        }
        m_itemIter.close();
        m_index.add(new BufferValue(begin, next));
        begin = next;
      }
      tmpIter.close();

      Collections.sort(m_index);
      m_indexIter = m_index.iterator();
      // At least one token reached the buffer in this mode, so the index holds at least one range.
      m_current = m_indexIter.next().iter();
      m_current.open();
      return m_current.next();
    }
    else
    {
      // An empty input ends the sequence without sorting.
      if (m_items.size() == 0)
      {
        markGenericDone();
        return null;
      }
      Collections.sort(m_items, m_fntCmp);
      m_itemIdx = 0;
      return m_items.get(m_itemIdx);
    }
  }

  @Override
  public TokenBuffer getBuffer() {
    return m_sequence;
  }
}
