/*
 * Defines a producer/consumer iterator: a FillBuffer runs on a scheduled task and pushes tokens
 * into a bounded blocking queue, while fetchNext on the consumer's thread takes them back out.
 * open must run first: it creates the filler through createFiller, schedules it through
 * scheduleTask, and picks async or sync mode by whether a task came back. The two threads share
 * the queue, the volatile stop flag and the recorded error, and the queue ends with an EOS or ERR
 * marker token. close stops the producer, unblocks it, and waits for the task to finish.
 */
package oracle.xml.xquery.runtime.concurrent;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.querycide.Mortal;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public abstract class GenericAsync
  extends FirstOrderIterator
  implements Mortal
{
  protected static final int SLEEP_TO_TEST = 0;
  /**
   * Markers are recognised by reference identity, so they never clash with real tokens.
   */
  protected static final Token EOS = BasicExtendedTokenFactory.INSTANCE.createMetaToken(GenericAsync.class, "EOS");
  protected static final Token ERR = BasicExtendedTokenFactory.INSTANCE.createMetaToken(GenericAsync.class, "ERR");
  protected static Logger LOGGER;
  protected FillBuffer m_filler;
  protected Task m_fillTask;
  /**
   * One of the ST_ constants; before open it is 0, which fetchNext rejects.
   */
  protected int m_state;
  protected static final int ST_DONE = 1;
  protected static final int ST_CONSUME_ASYNC = 2;
  protected static final int ST_CONSUME_SYNC = 3;
  
  public GenericAsync(Context context, Context staticContext, TokenIterator[] iterators)
  {
    super(context, staticContext, iterators);
    if (XQRL.DEBUG_RUNTIME) {
      LOGGER.fine("create");
    }
  }
  
  /**
   * Stops only the producer; the consumer learns of the end through the EOS or ERR the task still
   * enqueues.
   */
  public synchronized void die(XQueryException e)
  {
    if (this.m_filler != null) {
      this.m_filler.stop();
    }
  }
  
  public void open()
    throws XQueryException
  {
    genericOpen();
    FillBuffer buffer = createFiller();
    try
    {
      this.m_fillTask = scheduleTask(buffer);
    }
    catch (InterruptedException e)
    {
      throw XQuerySystemException.RT_INTERRUPT.create(e, new Object[0]);
    }
    // without a scheduled task the tokens are consumed synchronously
    if (this.m_fillTask == null)
    {
      this.m_filler = null;
      this.m_state = ST_CONSUME_SYNC;
    }
    else
    {
      if (XQRL.DEBUG_RUNTIME) {}
      // Registered so the resource closer can stop the filler and clear its queue if this iterator
      // is never closed; close deregisters it first.
      this.m_context.getResourceCloser().registerResource(buffer);
      this.m_filler = buffer;
      this.m_state = ST_CONSUME_ASYNC;
    }
  }
  
  protected abstract FillBuffer createFiller()
    throws XQueryException;
  
  protected abstract Task<Object> scheduleTask(FillBuffer buffer)
    throws InterruptedException;
  
  public void close()
    throws XQueryException
  {
    genericClose();
    if (this.m_filler != null) {
      try
      {
        this.m_context.getResourceCloser().deregisterResource(this.m_filler);
        this.m_filler.stop();
        // take a few pending tokens so a producer blocked on a full buffer can finish
        if (this.m_state != ST_DONE) {
          for (int i = 0; i < 2; i++) {
            if (consumeAsyncToken() == null) {
              break;
            }
          }
        }
      }
      finally
      {
        // Runs even if draining throws, so the task is always waited for before the references are
        // dropped.
        this.m_fillTask.getResult();
        this.m_fillTask = null;
        this.m_filler = null;
      }
    }
  }
  
  protected final Token fetchNext()
    throws XQueryException
  {
    switch (this.m_state)
    {
    case ST_CONSUME_ASYNC: 
      return consumeAsyncToken();
    case ST_CONSUME_SYNC: 
      return consumeSyncToken();
    case ST_DONE: 
      return null;
    }
    // Reached when open was never called, since the state is still 0.
    throw new IllegalStateException(String.valueOf(this.m_state));
  }
  
  private Token consumeAsyncToken()
    throws XQueryException
  {
    Token token;
    try
    {
      token = this.m_filler.take();
    }
    catch (InterruptedException e)
    {
      throw XQuerySystemException.RT_INTERRUPT.create(e, new Object[0]);
    }
    if (token == EOS)
    {
      this.m_state = ST_DONE;
      return null;
    }
    if (token == ERR)
    {
      this.m_state = ST_DONE;
      // The producer set the error before enqueuing ERR, and take only returns ERR on its own
      // after the error is set, so it is non-null here.
      Throwable error = this.m_filler.getError();
      if ((error instanceof XQueryException)) {
        throw ((XQueryException)error);
      }
      throw XQuerySystemException.UNEXPECTED.create(error, new Object[] { error.toString() });
    }
    if (XQRL.DEBUG_RUNTIME) {
      LOGGER.fine(token.toString());
    }
    return token;
  }
  
  protected Token consumeSyncToken()
    throws XQueryException
  {
    throw new UnsupportedOperationException();
  }
  
  public static void ensureAsyncEnabled(Context context, XQuerySourceLocation location)
    throws XQueryException
  {
    if (!context.getEnableAsync()) {
      throw XQueryDynamicException.ASYNC_DISABLED.create(location, new Object[0]);
    }
  }
  
  protected static abstract class FillBuffer
    implements Callable<Object>, CloseableResource
  {
    /**
     * Bounded, so a fast producer blocks in put until the consumer catches up; its capacity is the
     * one given to the constructor.
     */
    protected final BlockingQueue<Token> m_buffer;
    /**
     * Volatile because stop() is called from the consumer or a killer thread while execute() polls
     * it on the task thread.
     */
    protected volatile boolean m_stop;
    protected volatile Throwable m_error;
    private static Logger LOGGER;
    
    protected FillBuffer(int capacity)
    {
      this.m_buffer = new ArrayBlockingQueue(capacity);
      if (XQRL.DEBUG_RUNTIME) {
        LOGGER.fine("create");
      }
    }
    
    protected void stop()
    {
      if (XQRL.DEBUG_RUNTIME) {
        LOGGER.fine("stop");
      }
      this.m_stop = true;
    }
    
    protected boolean stopped()
    {
      return this.m_stop;
    }
    
    protected Throwable getError()
    {
      return this.m_error;
    }
    
    protected void setError(Throwable error)
    {
      this.m_error = error;
    }
    
    // waits for the next token, giving up with ERR once the producer has failed
    protected Token take()
      throws InterruptedException
    {
      do
      {
        Token token;
        // A timed poll rather than take(), so a failure whose ERR marker never reached the queue
        // is still noticed within about a second.
        if ((token = this.m_buffer.poll(1L, TimeUnit.SECONDS)) != null) {
          return token;
        }
      } while (getError() == null);
      return GenericAsync.ERR;
    }
    
    /**
     * Runs on the task thread; every path ends by enqueuing EOS or ERR, so a waiting consumer is
     * released.
     */
    public Object call()
      throws XQueryException
    {
      try
      {
        execute();
        if ((XQRL.DEBUG_RUNTIME) && (stopped())) {
          LOGGER.fine("execution stopped");
        }
        this.m_buffer.put(GenericAsync.EOS);
        return null;
      }
      catch (Throwable error)
      {
        // Set before ERR is enqueued, so the consumer can read it as soon as it sees ERR.
        setError(error);
        try
        {
          this.m_buffer.put(GenericAsync.ERR);
          // The failure is returned as the task result rather than thrown; the consumer reports it
          // through the ERR marker.
          return error;
        }
        catch (InterruptedException e)
        {
          throw XQuerySystemException.RT_INTERRUPT.create(e, new Object[0]);
        }
      }
    }
    
    protected abstract void execute()
      throws XQueryException, InterruptedException;
    
    protected void put(Token token)
      throws XQueryException
    {
      if (XQRL.DEBUG_RUNTIME) {
        LOGGER.fine("put " + token);
      }
      try
      {
        // The materialized token is what crosses to the consumer thread.
        this.m_buffer.put(token.materialize());
      }
      catch (InterruptedException e)
      {
        throw XQuerySystemException.RT_INTERRUPT.create(e, new Object[0]);
      }
    }
    
    /**
     * Clearing the queue frees space, so a producer blocked in put can finish once it sees the
     * stop flag.
     */
    public void close()
      throws XQueryException
    {
      stop();
      this.m_buffer.clear();
    }
    
    static
    {
      // Loggers exist only in debug mode; every use is guarded by the same flag, so the null is
      // never dereferenced.
      if (XQRL.DEBUG_RUNTIME)
      {
        LOGGER = Logger.getLogger(FillBuffer.class.getName());
        LOGGER.setLevel(Level.FINE);
      }
      else
      {
        LOGGER = null;
      }
    }
  }
  
  static
  {
    if (XQRL.DEBUG_RUNTIME)
    {
      LOGGER = Logger.getLogger(GenericAsync.class.getName());
      LOGGER.setLevel(Level.FINE);
    }
    else
    {
      LOGGER = null;
    }
  }
}
