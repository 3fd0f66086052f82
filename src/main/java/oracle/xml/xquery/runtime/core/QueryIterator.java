package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.querycide.TimeoutFactory;
import oracle.xml.xquery.runtime.querycide.TimeoutTask;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.ResourceCloser;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;

/**
 * Top-level query iterator class which opens and closes resource scopes, i.e. it
 * registers resources which need to be closed at a certain point
 * and closes these when the query result iterator is closed.
 * The method {@link #preOpen()} requests the allowance for the
 * memory-consuming operators of the query.
 */
public final class QueryIterator extends ExecutionWrapper
{

  // number of memory-consuming operators in the query
  protected final int m_numMemoryConsumingOperators;

  /**
   * Constructor
   */
  public QueryIterator(Context context, Context staticContext, TokenIterator rootIter)
  {
    // -1 is passed as the operator count when the caller does not supply one.
    this(context, staticContext, rootIter, -1);
  }

  /**
   * Constructor
   */
  public QueryIterator(Context context, Context staticContext,
                                     TokenIterator rootIter, int numMemoryConsumingOperators)
  {
    super(context, staticContext, rootIter);
    m_numMemoryConsumingOperators = numMemoryConsumingOperators;
  }

  /**
   * Registers the clone with the clone context's query terminator, so the copy can be terminated
   * like the original.
   */
  public QueryIterator clone(CloningContext cloningContext) throws CloneNotSupportedException
  {
    TokenIterator rootClone = cloningContext.getCloneFor(m_root);
    Context cloneContext = cloningContext.getContext();
    QueryIterator clone = new QueryIterator(cloneContext, m_staticContext,
            rootClone, m_numMemoryConsumingOperators);

    clone.setTokenFactory(cloningContext.getCloneFor(m_tokenFactory));
    clone.setFrom(this);

    cloneContext.getQueryTerminator().register(clone);
    return clone;
  }


  protected void beginResourceScope() throws XQueryException
  {
    QueryIterator.beginResourceScope(m_resourceCloser);
  }
  
  public static void beginResourceScope(ResourceCloser resourceCloser)
  {
    // Only the root query iterator opens the top scope, which also initializes the query
    // terminator root.
    resourceCloser.open(true /* initialize query terminator root */);    
  }

  /**
   * Requests the memory allowance before the context is opened, so the budget is set before any
   * timeout is scheduled.
   */
  protected void preOpen() throws XQueryException
  {
    requestAllowance(m_numMemoryConsumingOperators);
    openContext(m_context);
    auditOpen();
  }
  
  public static void openContext(Context context) throws XQueryException
  {
    // Fixes the current time once per open, so every current-time lookup within one execution sees
    // the same value.
    context.initCurrentTime();

    scheduleTimeout(context);
  }
           
  private static void scheduleTimeout(Context context) throws XQueryException
  {
    final TimeoutFactory tf = context.getTimeout();

    // No timeout is configured when the factory is null, and nothing is scheduled.
    if (null != tf)
    {
      TimeoutTask timoutTask = tf.createTimeoutTask();
      XDBCConnection.getTimer().schedule(timoutTask, tf.getTimeout());
      // Registered in the ROOT scope so closing the top scope releases the timeout task along with
      // the query.
      context.getResourceCloser().registerResource(timoutTask, ResourceCloser.Scope.ROOT);
    }
  }
  
  protected void endResourceScope()
  {
    // A failed open or fetch ends the scope too, and leaves the query closed with it.
    genericClose();
    QueryIterator.endResourceScope(m_resourceCloser);
  }

  /**
   * Must pair with beginResourceScope; closing also closes the query terminator root.
   */
  public static void endResourceScope(ResourceCloser resourceCloser)
  {
    // the top scope is exclusively handled by the root query iterator (this is the top scope!!!)
    resourceCloser.close(true /* close query terminator root */);
  }
  
  protected void postClose()
  {
    auditClose();
  }

  /**
   * Throws IllegalStateException while the result of the query is being read.
   */
  public void assertNotOpen()
  {
    if (isOpen())
      throw new IllegalStateException();
  }
}
