/*
 * Runs the first sub-iterator on a separately scheduled task that copies its tokens into a buffer,
 * waits at most the number of milliseconds given by the second sub-iterator, and then streams the
 * buffered tokens or, on timeout or failure, an alternative iterator chosen by the subclass hooks,
 * writing an audit record for the failover. A one-permit semaphore links the two threads: init
 * takes the permit, the task's call() releases it when finished, and stopAfter waits for it with a
 * deadline and otherwise raises a stop flag. The outcome in m_status outlives close(), so after a
 * timeout or failure later opens go straight to the alternative without scheduling again. Callers
 * must open() before fetchNext() and close() afterwards.
 */
package oracle.xml.xquery.runtime.failover;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.xml.xquery.audit.AuditEvent;
import oracle.xml.xquery.audit.AuditProperties;
import oracle.xml.xquery.audit.AuditRecord;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.context.BasicExtension;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.iterators.MaterializedTokenStream;
import oracle.xml.xquery.runtime.concurrent.Async;
import oracle.xml.xquery.runtime.concurrent.Callable;
import oracle.xml.xquery.runtime.concurrent.Task;
import oracle.xml.xquery.runtime.concurrent.ThreadManagementProvider;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
Base class for timeout operators.
*/
public abstract class Timeout extends FirstOrderIterator
{
  /**
  Constructor.
  */
  public Timeout(Context ctx, Context sctx, TokenIterator subIters[])
  {
    super(ctx, sctx, subIters);
    // Starts without a filler so that the clearFiller() in the first open() does nothing.
    m_filler = null;
    if (XQRL.DEBUG_RUNTIME) {
      m_logger = Logger.getLogger(getClass().getName());
      m_logger.setLevel(Level.FINE);
      m_logger.fine("create");
    }
  }

  public void open()
    throws XQueryException
  {
    genericOpen();

    // If the bindings for async execution are not initialized, fail.
    Async.ensureAsyncEnabled(m_staticContext, m_sourceLoc);

    // Drops the buffer of a previous run; a timed-out or failed outcome is kept in m_status.
    clearFiller();

    // Index 0 is the guarded expression; the filler task opens and closes it itself in call().
    for (int i = 1; i < m_subIters.length; ++i) // Skip first arg
    {
      if (m_subIters[i] != null)
        m_subIters[i].open();
    }

    // Three to five arguments: expression, timeout, one or two alternatives, and an optional
    // label.
    if (XQRL.DEBUG_RUNTIME)
      assertArity(3, 5);

    // Makes the next fetchNext() do the scheduling and waiting work.
    m_state = ST_FIRST;
  }

  protected final Token fetchNext()
    throws XQueryException
  {
    switch (m_state)
    {
      case ST_DONE:
        return null;

      case ST_FIRST:
      {
        // The timeout is read on every first fetch, even when a remembered failure means it goes
        // unused.
        int timeout = getTimeout();

        // result iterator and a label for the event of the exception
        // or timeout
        if (m_status == PRODUCER_TIMED_OUT)
        {
          m_fillTask = null;
          m_resultIter = getTimeoutIterator();
        }
        else if (m_status == PRODUCER_FAILED)
        {
          m_fillTask = null;
          m_resultIter = getErrorIterator();
        }
        else
        {
          // The label is only read here, when a task is actually scheduled, and is used only by
          // the audit records.
          m_label =
            (getLabelIterator() == null)
             ? null
             : ((StringToken)(getLabelIterator()).next()).getStringValue();

          try
          {
            // A fresh filler per run; init() takes the semaphore permit so that stopAfter() blocks
            // until call() gives it back.
            m_filler = new FillBuffer();
            m_filler.init(m_subIters[0]);

            // Schedule task (in timeout module)
            long startTime = System.currentTimeMillis();

            // Get product extension from context
            BasicExtension productExtension =
                              (BasicExtension)m_context.getProductExtension();
            // Scheduling needs both a product extension and its thread management provider;
            // without them m_fillTask stays null and the check below fails.
            if (productExtension != null)
            {
              ThreadManagementProvider threadManagementProvider =
                  productExtension.getThreadManagementProvider();

              if( threadManagementProvider != null)
              {
                m_fillTask = threadManagementProvider.getTaskExecutor()
                                 .scheduleTask (m_filler, timeout, m_context);
              }
            }

            if (m_fillTask == null)
            {
              throw new IllegalStateException();
            }

            // Block until termination of the fill task, or timeout
            int waited = (int)(System.currentTimeMillis() - startTime);
            m_filler.stopAfter(timeout - waited);

            // INITIALIZED and RUNNING mean the task had not finished when the wait ended, so they
            // are handled as a timeout; the task only notices its stop flag later.
            int status = m_filler.getStatus();
            switch (status)
            {
              case FillBuffer.TIMEOUT:
              case FillBuffer.INITIALIZED:
              case FillBuffer.RUNNING:
                m_status = PRODUCER_TIMED_OUT;
                auditTimeout(timeout);
                m_resultIter = getTimeoutIterator();
                break;

              case FillBuffer.DONE:
                m_status = SUCCESS;
                // call() returned an iterator over the materialized buffer; it is opened here and
                // closed in close().
                m_resultIter = (TokenIterator)m_fillTask.getResult();
                m_resultIter.open();
                break;

              case FillBuffer.UNHANDELED_EXCEPTION:
                m_status = PRODUCER_FAILED;
                auditException();
                // expected to rethrow the exception of the task
                m_fillTask.getResult();
                break;

              case FillBuffer.HANDELED_EXCEPTION:
                m_status = PRODUCER_FAILED;
                // A non-system XQueryException selects the error alternative instead of
                // propagating.
                auditException();
                m_resultIter = getErrorIterator();
                break;

              default:
                throw new IllegalStateException(""+status);
            }
          }
          catch (InterruptedException e)
          {
            throw XQuerySystemException.RT_INTERRUPT.create(e);
          }
          finally
          {
            // Clears the task reference on every path, including exceptions.
            m_fillTask = null;
          }
        }
        // No break: control falls into ST_NEXT so the first token is returned by this same call.
        m_state = ST_NEXT;
      }

      case ST_NEXT:
        break;

      default:
        throw new IllegalStateException();
    }

    // return tokens
    Token token = m_resultIter.next();
    if (null == token)
    {
      // After the end, later calls return null at once without touching m_resultIter.
      m_state = ST_DONE;
    }
    return token;
  }

  protected abstract TokenIterator getTimeoutIterator();
  protected abstract TokenIterator getErrorIterator();
  protected abstract TokenIterator getLabelIterator();

  /**
   * The alternatives and the label are ordinary sub-iterators, closed by the loop below; index 0
   * was closed by the filler task.
   */
  public void close()
    throws XQueryException
  {
    for (int i = 1; i < m_subIters.length; ++i) // Skip first arg
    {
      if (m_subIters[i] != null)
        m_subIters[i].close();
    }

    // Only the buffered-result iterator, opened in the SUCCESS branch of fetchNext(), is closed
    // here.
    if (m_state != ST_FIRST && m_status == SUCCESS)
      m_resultIter.close();

    clearFiller();

    genericClose();
  }

  private void clearFiller()
  {
    if (m_filler != null)
    {
      m_filler.reset();
      m_filler = null;
      // SUCCESS turns back into NO_FILLER_YET so the next open schedules again; a timeout or
      // failure is kept, so reopening keeps using the alternative.
      m_status = (m_status == SUCCESS) ? NO_FILLER_YET : m_status;
    }
  }

  private int getTimeout()
    throws XQueryException
  {
    // The timeout argument must be one integer token, counted in milliseconds.
    int timeout = CompilerTools.intValueExact((IntegerToken)m_subIters[1].next());
    if (XQRL.DEBUG_RUNTIME && m_subIters[1].hasNext())
      throw new IllegalArgumentException();
    return timeout;
  }

  private void auditException()
  {
    AuditEvent auditEvent     = m_context.getAuditEvent();
    AuditRecord auditRecord   = new AuditRecord();

    auditCommon(auditEvent, auditRecord);

    // The recorded exception is the one saved by the filler task in setException().
    if (auditEvent.isAudited(AuditProperties.QUERY_FAILOVER_EXCEPTION))
    {
      Exception ex = m_filler.getException();
      auditRecord.add(AuditProperties.QUERY_FAILOVER_EXCEPTION, ex.toString());
    }
    auditEvent.add(auditRecord);
  }

  private void auditTimeout(int timeout)
  {
    AuditEvent auditEvent     = m_context.getAuditEvent();
    AuditRecord auditRecord   = new AuditRecord();

    auditCommon(auditEvent, auditRecord);

    if (auditEvent.isAudited(AuditProperties.QUERY_FAILOVER_TIMEOUT))
      auditRecord.add(AuditProperties.QUERY_FAILOVER_TIMEOUT, new Integer(timeout));
    
    auditEvent.add(auditRecord);
  }

  private void auditCommon(AuditEvent auditEvent, AuditRecord auditRecord)
  {
    // The label is only recorded when the query supplied one.
    if (auditEvent.isAudited(AuditProperties.QUERY_FAILOVER_LABEL) && m_label != null)
      auditRecord.add(AuditProperties.QUERY_FAILOVER_LABEL, m_label);

    if (auditEvent.isAudited(AuditProperties.QUERY_FAILOVER_FUNCTION))
      auditRecord.add(AuditProperties.QUERY_FAILOVER_FUNCTION, m_operator.getName().canonicalString());

    if (auditEvent.isAudited(AuditProperties.QUERY_FAILOVER_SOURCEFILE))
      auditRecord.add(AuditProperties.QUERY_FAILOVER_SOURCEFILE, m_sourceLoc.uri());

    if (auditEvent.isAudited(AuditProperties.QUERY_FAILOVER_SOURCELINE))
      auditRecord.add(AuditProperties.QUERY_FAILOVER_SOURCELINE, new Integer(m_sourceLoc.line()));

    if (auditEvent.isAudited(AuditProperties.QUERY_FAILOVER_SOURCECOLUMN))
      auditRecord.add(AuditProperties.QUERY_FAILOVER_SOURCECOLUMN, new Integer(m_sourceLoc.column()));
  }

  // --------------------- Support for FillBuffer ----------------------------

  private FillBuffer m_filler;
  /**
   * Non-null only while fetchNext() is scheduling and evaluating the filler task.
   */
  private Task m_fillTask;

  /**
   * Task body run by the task executor: it drains the guarded iterator into a TokenBuffer until
   * the end or until stop is requested, and reports the outcome through m_status.
   */
  private static class FillBuffer implements Callable
  {
    // possible state
    public static final int INITIALIZED         = 0;
    public static final int RUNNING             = 1;
    public static final int DONE                = 2;
    public static final int TIMEOUT             = 3;
    public static final int HANDELED_EXCEPTION  = 4;
    /**
     * HANDELED_EXCEPTION covers XQueryExceptions that are not system exceptions; the UNHANDELED
     * cases are rethrown from call().
     */
    public static final int UNHANDELED_EXCEPTION= 5;

    private TokenIterator m_iter;
    private TokenBuffer m_buffer;
    /**
     * Volatile because the task thread writes these while the calling thread reads them.
     */
    private volatile boolean m_stop;
    private volatile int m_status;
    private Exception m_exception;
    /**
     * One permit: held from init() until call() ends, so its availability signals that the task is
     * finished.
     */
    private Semaphore m_mutex;
    private Logger m_logger;

    FillBuffer()
    {
      m_buffer = new TokenBuffer();
      m_mutex  = new Semaphore(1);
      if (XQRL.DEBUG_RUNTIME) {
        m_logger = Logger.getLogger(getClass().getName());
        m_logger.setLevel(Level.FINE);
        m_logger.fine("create");
      }
    }

    void init(TokenIterator iter)
      throws InterruptedException
    {
      m_iter    = iter;
      m_stop    = false;
      m_status  = INITIALIZED;

      if (XQRL.DEBUG_RUNTIME)
        m_logger.fine("init");

      m_mutex.acquire();
    }

    void stopAfter(int inMillis)
      throws InterruptedException
    {
      if (XQRL.DEBUG_RUNTIME)
        m_logger.fine("waiting max " + inMillis + " ms for mutex");
      // Getting the permit means call() has finished; it is released again at once.
      if (m_mutex.tryAcquire(inMillis, TimeUnit.MILLISECONDS))
        m_mutex.release();
      else
      {
        // Only stop filler if the status is not DONE; this is done
        // synchronized in order to avoid a conflict with the task
        // completing its processing (i.e. status DONE) in call().
        synchronized(this)
        {
          if (m_status != DONE)
          {
            if (XQRL.DEBUG_RUNTIME)
              m_logger.fine("stop");
            stop();
          }
        }
      }
    }

    /**
     * Stopping is cooperative: it takes effect between tokens, so a long-running next() is not
     * interrupted.
     */
    void stop()
    {
      // Will be checked at next loop in call()
      m_stop = true;
    }

    void reset()
    {
      // Discards the buffered tokens so they are not kept after a failed or abandoned run.
      m_buffer.clear();
    }

    int getStatus()
    {
      return m_status;
    }

    synchronized void setException(Exception ex)
    {
      m_exception = ex;
    }

    synchronized Exception getException()
    {
      return m_exception;
    }

    public Object call() throws XQueryException
    {
      m_status = RUNNING;
      try
      {
        try
        {
          m_iter.open();

          Token token;
          // The token is fetched before the flag is tested, so a token read after stop is
          // requested is dropped.
          while ((token = m_iter.next()) != null && !m_stop)
          {
            if (XQRL.DEBUG_RUNTIME)
              m_logger.fine("put " + token);
            m_buffer.add(token);
          }
          // Shares the monitor with stopAfter(), so the caller either sees DONE or sets m_stop
          // before this block decides the status.
          synchronized(this)
          {
            if (XQRL.DEBUG_RUNTIME)
              m_logger.fine("execution " + (m_stop ? "stopped" : "finished"));
            // If stop() has been called, then we no longer care what the
            // user code does; the task is reported as timed out.
            if (m_stop)
            {
              m_status = TIMEOUT;
              m_iter.close();
            }
            else
            {
              m_iter.close();
              m_status = DONE;
            }
          }
        }
        catch (oracle.xml.xquery.exceptions.XQuerySystemException ex)
        {
          // When the run was stopped, the termination exception is a timeout rather than an error,
          // and call() returns null.
          if (m_stop && ex.equals(XQuerySystemException.RT_USER_TIMEOUT_TERMINATED))
          {
            m_status = TIMEOUT;
          }
          else
          {
            setException(ex);
            m_status = UNHANDELED_EXCEPTION;
            throw ex;
          }
        }
        catch (XQueryException ex)
        {
            setException(ex);
            m_status = HANDELED_EXCEPTION;
            m_iter.close();
        }
        catch (RuntimeException ex)
        {
            setException(ex);
            m_status = UNHANDELED_EXCEPTION;
            throw ex;
        }

        // Only a complete run returns an iterator; in every other case the buffer is emptied and
        // null is returned.
        if (m_status == DONE)
          return MaterializedTokenStream.create().init(m_buffer).createIterator();
        reset();
        return null;
      }
      finally
      {
        // lets the waiting stopAfter() return
        m_mutex.release();
      }
    }
  }

  // --------------- Support for status of timed execution --------------------

  private static final int ST_DONE = 0;
  private static final int ST_FIRST = 1;
  private static final int ST_NEXT = 2;

  /**
   * Negative so they cannot be mixed up with the FillBuffer status codes.
   */
  private static final int NO_FILLER_YET = -1;
  private static final int PRODUCER_TIMED_OUT = -2;
  private static final int PRODUCER_FAILED = -3;
  private static final int SUCCESS = -4;

  /**
   * Starts at ST_DONE, so fetchNext() before open() returns null.
   */
  private int m_state = ST_DONE;
  private TokenIterator m_resultIter;

  // --------------- Support for eventual labels of audit events --------------

  private int m_status = NO_FILLER_YET;
  /**
   * Optional query-supplied label, used only in audit records.
   */
  private String m_label;
  private Logger m_logger;
}
