/*
 * A runtime variable whose bind, unbind, open, close, isOpen and read methods lock on the
 * instance. Threads sharing it therefore never interleave a rebinding with reads of the bound
 * iterator. Each method delegates to RTVariable under that lock, so a pair such as hasNext then
 * next is two separate locked calls, not one atomic step.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class RTVariableSync extends RTVariable
{
  public RTVariableSync(Context context, Context staticContext)
  { 
    super(context, staticContext); 
  }

  /**
   * The clone keeps the synchronized behaviour but starts unbound.
   */
  public RTVariable cloneImpl(Context cloneContext)
  {
    return new RTVariableSync(cloneContext, m_staticContext);
  }

  public synchronized void open() throws XQueryException
  { 
    super.open();
  }
  
  public synchronized void close() throws XQueryException
  {
    super.close();
  }
  
  public synchronized void bind(TokenIterator value) throws XQueryException
  { 
    super.bind(value); 
  }

  public synchronized void unbind()
  { 
    super.unbind(); 
  }

  public synchronized boolean isOpen()
  {
    return super.isOpen(); 
  }

  public synchronized Token next() throws XQueryException
  {
    return super.next(); 
  }
  
  public synchronized boolean hasNext() throws XQueryException
  { 
    return super.hasNext(); 
  }
  
  public synchronized Token peekNext() throws XQueryException
  { 
    return super.peekNext(); 
  }
  
  public synchronized void skipToNextNode() throws XQueryException
  { 
    super.skipToNextNode(); 
  }
  
  public synchronized void skipItems(long count) throws XQueryException
  { 
    super.skipItems(count); 
  }
}
