/*
 * Evaluates its first argument as a token stream, either on a background task that fills a bounded
 * buffer or, when no task can be scheduled, directly on the calling thread. open first checks that
 * async evaluation is enabled, then lets GenericAsync create the filler (sized by the optional
 * second argument) and schedule it through the context's task executor. The resulting state
 * decides who owns the input iterator: the filler task in async mode, or this object in sync mode,
 * where open, consumeSyncToken and close manage it.
 */
package oracle.xml.xquery.runtime.concurrent;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.context.BasicExtension;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class Async
  extends GenericAsync
  implements Mortal
{
  public Async(Context context, Context staticContext, TokenIterator[] iterators)
  {
    super(context, staticContext, iterators);
  }
  
  /**
   * Passed unchanged to the executor's scheduleTask; its meaning depends on the executor.
   */
  protected int getScheduleTaskTimeout()
  {
    return 100;
  }
  
  public void open()
    throws XQueryException
  {
    if (XQRL.DEBUG_RUNTIME) {
      assertArity(1, 2);
    }
    ensureAsyncEnabled(this.m_staticContext, this.m_sourceLoc);
    super.open();
    // no task could be scheduled: the input is read directly on this thread
    if (this.m_state == ST_CONSUME_SYNC) {
      // In async mode this is skipped because the filler task opens the same iterator itself.
      this.m_subIters[0].open();
    }
  }
  
  protected GenericAsync.FillBuffer createFiller()
    throws XQueryException
  {
    int capacity = getCapacity();
    if (XQRL.DEBUG_RUNTIME) {
      LOGGER.fine("create buffer of size " + capacity);
    }
    // The filler wraps the same first sub-iterator, so in async mode only the filler's thread
    // reads it.
    return new FillBufferImpl(this.m_subIters[0], capacity);
  }
  
  protected Task<Object> scheduleTask(GenericAsync.FillBuffer buffer)
    throws InterruptedException
  {
    // A null result here makes GenericAsync fall back to synchronous consumption.
    return ((BasicExtension)this.m_context.getProductExtension()).getThreadManagementProvider().getTaskExecutor().scheduleTask(buffer, getScheduleTaskTimeout(), this.m_context);
  }
  
  public void close()
    throws XQueryException
  {
    // After consumeSyncToken reaches the end the state is ST_DONE, so the already-closed input is
    // not closed twice.
    if (this.m_state == ST_CONSUME_SYNC) {
      this.m_subIters[0].close();
    }
    super.close();
  }
  
  protected Token consumeSyncToken()
    throws XQueryException
  {
    Token token = this.m_subIters[0].next();
    if (token == null)
    {
      // The input is closed as soon as it runs out, and the state change makes later fetchNext
      // calls return null without touching it.
      this.m_subIters[0].close();
      this.m_state = ST_DONE;
    }
    return token;
  }
  
  // buffer size comes from the optional second argument, 16 by default
  private int getCapacity()
    throws XQueryException
  {
    if (this.m_subIters.length > 1)
    {
      TokenIterator iterator = this.m_subIters[1];
      iterator.open();
      // The argument is expected to yield exactly one integer; in debug mode a second item is
      // rejected.
      int capacity = CompilerTools.intValueExact((IntegerToken)iterator.next());
      if ((XQRL.DEBUG_RUNTIME) && (iterator.hasNext())) {
        throw new IllegalArgumentException();
      }
      iterator.close();
      return capacity;
    }
    return 16;
  }
  
  /**
   * Producer side for Async: copies tokens from the first argument into the bounded buffer on the
   * task's thread.
   */
  private static final class FillBufferImpl
    extends GenericAsync.FillBuffer
  {
    private final TokenIterator m_iter;
    
    FillBufferImpl(TokenIterator iterator, int capacity)
    {
      super(capacity);
      this.m_iter = iterator;
    }
    
    protected void execute()
      throws XQueryException, InterruptedException
    {
      this.m_iter.open();
      Token token;
      // stopped() is checked before each next(), so after stop() at most the token already being
      // put is delivered before the loop ends.
      while ((!stopped()) && ((token = this.m_iter.next()) != null)) {
        put(token);
      }
      this.m_iter.close();
    }
  }
}
