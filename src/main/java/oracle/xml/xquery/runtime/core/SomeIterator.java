/*
 * Evaluates an existential test over the bindings produced by the binder. For each binding, the
 * function iterator is opened, its first token read, and closed again. The result is one boolean
 * token: true once a binding yields a true boolean or any non-boolean token, and false when the
 * bindings run out. The done flag makes fetchNext return that token once and then null until open
 * resets it. open and close also open and close the binder, which drives the input through
 * nextBinding.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class SomeIterator extends GenericIterator
{
  private TokenIterator     function;
  private boolean          done;
  private RTVariableBinder binder;
  
  public SomeIterator(Context context, Context staticContext,
		              TokenIterator function, RTVariableBinder binder)
  {
    super(context, staticContext);

    this.function = function;
    this.binder = binder;
  }


  public final void open() throws  XQueryException
  {
    super.open();
    binder.open();
    done = false;
  }

  /**
   * Example: if the first three bindings yield false, no token, then the integer 5, the result is
   * true at the third binding and no fourth binding is requested.
   */
  protected final Token fetchNext() throws XQueryException
  {
    if (done)
    {
      return null;
    }

    // Set before the loop so the call after the boolean is returned gives null, ending the result.
    done = true;
    
    while(binder.nextBinding())
    {
         function.open();
         // Only the first token is examined; a null (empty result) counts as false for that
         // binding.
         Token tmp = function.next();
         function.close();
         
         // any non-boolean non-empty result counts as true
         if (tmp != null && (tmp.getKind() != Token.Kind.BOOLEAN || ((BooleanToken) tmp).getBooleanValue()))
         {
        	 // continuing once true is retrieved doesn't really do any good
        	 return m_tokenFactory.createBoolean(true);
         }
    }

    return m_tokenFactory.createBoolean(false);
  }

  public final void close() throws XQueryException
  {
    super.close();
    binder.close();
  }
  
  public TokenIterator clone(CloningContext cloningContext) throws CloneNotSupportedException
  {
	  // The binder and the function are both cloned through the same cloningContext as this
	  // iterator.
	  RTVariableBinder binderClone = binder.clone(cloningContext);
    SomeIterator clone = new SomeIterator(cloningContext.getContext(),
    		                              m_staticContext,
    		                              cloningContext.getCloneFor(function),
    		                              binderClone);
    clone.setTokenFactory(cloningContext.getCloneFor(m_tokenFactory));
    clone.setFrom(this);

    return clone;
  }
  
  public void draw(Grapher g)
  {
    super.draw(g);
    
    // Draws edges to the binder's variables, input and function, then draws the input and function
    // subgraphs; both must implement Drawable or the casts throw.
    for(int i = 0; i < binder.getVars().length; i++)
      g.edge(this.getName(), binder.getVars()[i].getName(), "clonevariables", "tomato");
    g.edge(this.getName(), binder.getInput().getName(), "sequence", "");
    g.edge(this.getName(), function.getName(), "function", "");

    ((Drawable)binder.getInput()).draw(g);
    ((Drawable)function).draw(g);
  }
}
