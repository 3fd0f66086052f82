/*
 * Implements fn:reverse by copying the whole input into a token buffer on the first fetch,
 * recording the buffer offset where each item starts. Items are then replayed from the last
 * recorded offset down to the first, each through an item iterator over the materialized stream,
 * so memory grows with the size of the input.
 */
package oracle.xml.xquery.runtime.sequences;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.iterators.MaterializedTokenStream;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.PolymorphicFunctions;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:reverse, its return type is taken from the input type.
 * This is a space inefficient implementation, it stores the complete seqeunce, and
 * the begin position for each item.
 * <pre>
   Example: fn:reverse(("a", "b", "c"))
            returns ("c", "b", "a")

   Example: fn:reverse(("hello"))
            returns ("hello")
   </pre>
 */
public final class Reverse
  extends FirstOrderIterator
{
  private boolean m_first = true;
  /**
   * Start offsets of the items in buffer order; m_currentIndex points at the next one to replay
   * and is -1 once none are left.
   */
  private Integer[] m_indices;
  private int m_currentIndex;
  private TokenIterator m_currentItem;
  private MaterializedTokenStream m_materialized;
  
  public Reverse(Context _context, Context _staticContext, TokenIterator[] _subIters)
  {
    super(_context, _staticContext, _subIters);
  }

  protected final void init()
    throws XQueryException
  {
    if (XQRL.DEBUG_RUNTIME)
    {
      assertArity(1, 1);
    }
    m_first = true;
    m_currentItem = null;
    m_currentIndex = -1;
  }

  protected final void deinit()
    throws XQueryException
  {
    m_currentItem = null;
    m_materialized = null;
  }

  protected final Token fetchNext()
    throws XQueryException
  {
    if (m_first)
    {
      m_first = false;
      fetchFirst();
      // A null current item after fetchFirst means the input was empty.
      if (m_currentItem == null)
      {
        return null;
      }
    }
    Token t = m_currentItem.next();
    if (t == null)
    {
      // end current item
      m_currentItem.close();
      if (m_currentIndex == -1)
      {
        // done
        return null;
      }
      // Post-decrement: for (a, b, c) with one token each the offsets are 0, 1 and 2, so c is
      // opened first leaving the index at 1, then b, then a, after which the index is -1 and the
      // next exhausted item ends the sequence.
      final int begin = m_indices[m_currentIndex--];
      m_currentItem = m_materialized.createItemIterator(begin);
      m_currentItem.open();
      t = m_currentItem.next();
    }
    return t;
  }

  private void fetchFirst()
    throws XQueryException
  {
    if (m_subIters[0].hasNext())
    {
      // materialize the sequence, remembering where each item begins
      final List<Integer> indices = new ArrayList<Integer>();
      final TokenBuffer sb = new TokenBuffer();
      m_materialized = MaterializedTokenStream.create().init(sb);
      final ItemIterator itemI = new ItemIterator(m_subIters[0]);
      while (m_subIters[0].hasNext())
      {
        // The buffer size before copying is the offset where this item will begin.
        indices.add(sb.size());
        itemI.open();
        sb.add(itemI.next());
        for (Token t = itemI.next(); t != null ;t = itemI.next())
        {
          sb.add(t);
        }
        itemI.close();
        // Rebinding after close moves the item iterator onto the next item of the argument.
        itemI.bind(m_subIters[0]);
      }
      m_indices = indices.toArray(new Integer[indices.size()]);
      m_currentIndex = m_indices.length - 1;
      final int begin = m_indices[m_currentIndex--];
      m_currentItem = m_materialized.createItemIterator(begin);
      m_currentItem.open();
    }
  }
  
  /**
   * The result keeps the argument's item type and quantifier, since reversing changes neither the
   * items nor their number.
   */
  public static final class TypeCheck
    extends PolymorphicFunctions.TypeCheckInterface
  {
    @Override
    public XQueryType returnType(FirstOrderExpression expression, boolean occurrence)
    {
      final XQueryType argTy = expression.getArguments().get(0).returnType(occurrence);
      return XQueryType.of(argTy.primeType(), argTy.quantifier());
    }
  }
}
