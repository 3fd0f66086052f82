package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.AbstractIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Represents a runtime variable, i.e. a variable reference
 * which user sub-expressions are bound to upon variable binding and execution time.
 * Essentially, these instances act as proxies for the
 * actual referenced value which can be a expression resulting from the
 * user query or an expression internal to the query engine.
 * 
 */

public class RTVariable extends AbstractIterator
{
  /**
   * Holds the actual bound iterator.
   */
  protected TokenIterator  m_value;

  /**
   * Constructor
   *
   * @param context           For runtime parameters such as current time
   * @param staticContext     For static parameters negotiating behavior
   */
  public RTVariable(Context context, Context staticContext)
  { 
    super(context, staticContext); 
  }


/***************************************
 *                cloning              *
 ***************************************/

  public TokenIterator clone(CloningContext cloningContext)
  {
    return cloningContext.getCloneFor(this);
  }


  /**
   * The clone starts unbound; the cloned binder binds it again.
   */
  public RTVariable cloneImpl(Context cloneContext)
  { 
	  return new RTVariable(cloneContext, m_staticContext);
  }
  
  
/*****************************************
 *          basic iterator methods       *
 *****************************************/

  public void open() throws XQueryException
  { 
    m_value.open();
  }


  public boolean isOpen()
  { 
    // An unbound variable reports closed instead of throwing.
    return m_value != null && m_value.isOpen();
  }


  public Token next() throws XQueryException
  {
    return m_value.next();
  }


  public boolean hasNext() throws XQueryException
  { 
    return m_value.hasNext();
  }


  public Token peekNext() throws XQueryException
  { 
    return m_value.peekNext();
  }


  public void skipToNextNode() throws XQueryException
  { 
    m_value.skipToNextNode();    
  }


  public void skipItems(long count) throws XQueryException
  {
    m_value.skipItems(count);
  }


  public void close() throws XQueryException
  {
    m_value.close();
  }


/*****************************************
 *     variable resetting and binding    *
 *****************************************/

  /**
   * Binds the variable to the given <code>value</code> iterator.
   * 
   * @param   value  the iterator to bind to
   */
  public void bind(TokenIterator value) throws XQueryException
  { 
    m_value = value;
  }


  /**
   * Removes the binding.
   */
  public void unbind()
  { 
    m_value = null;
  }

  /**
   * Draw the iterator 
   */

  public void draw(Grapher grapher)
  {
    super.draw(grapher);

    grapher.attribute(getName(), "value", m_value != null ? m_value.getName() : "unbound");
  }

}
