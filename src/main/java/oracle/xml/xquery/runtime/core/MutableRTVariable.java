/*
 * A runtime variable whose value comes from a shared, changeable content holder, and each open
 * reads the holder's current token buffer. When that buffer is the same object seen at the last
 * open, the existing iterator is moved to the buffer's current range. Otherwise a new iterator is
 * created and bound.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class MutableRTVariable extends RTVariable
{
  private final MutableVariable.Content m_content;
  
  private TokenBuffer  m_binding;
  private TokenIterator  m_iter;
  
  
  public MutableRTVariable(Context context, Context staticContext, MutableVariable.Content content)
  {
    super(context, staticContext);
    m_content = content;
  }

  
  public MutableVariable.Content getContent()
  {
    return m_content;
  }
    
  
  public TokenIterator clone(CloningContext cloningContext)
  {
    return cloningContext.getCloneFor(this);
  }
  
  public void open() throws XQueryException
  {
    TokenBuffer b = m_content.getBinding();

    // Reuse depends on object identity, not on contents. Because end is re-read from size() on
    // every open, tokens added to the same buffer since the last open are covered by the new
    // range.
    boolean reuseIterator = m_iter != null && m_binding == b;

    if (reuseIterator)
    {
      final int begin = b.getBeginIndex();
      final int end = b.size();

      ((TokenBuffer.Iterator) m_iter).setPositions(begin, end);
    }
    else
    {
      m_binding = b;
      m_iter = b.iterator();
      super.bind(m_iter);
    }

    super.open();
  }
}
