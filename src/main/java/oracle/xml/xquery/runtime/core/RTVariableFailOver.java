/*
 * A runtime variable whose close acts only when the bound iterator is open, so closing an unbound
 * or unopened variable does nothing.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.Context;

public class RTVariableFailOver extends RTVariable
{
  
  public RTVariableFailOver(Context context, Context staticContext)
  { 
    super(context, staticContext); 
  }
  
  public RTVariable cloneImpl(Context cloneContext)
  {
    return new RTVariableFailOver(cloneContext, m_staticContext);
  }
  
  public void close() throws XQueryException
  {
    // only close the bound iterator if it is open
    if (isOpen())
    {
      super.close();
    }
  } 
}
