/*
 * Adapts a Future to Task, turning interruption and task failures into XQuery exceptions.
 */
package oracle.xml.xquery.runtime.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;

public final class FutureTask<T>
  implements Task<T>
{
  private final Future<T> m_future;
  
  public FutureTask(Future<T> future)
  {
    this.m_future = future;
  }
  
  public T getResult()
    throws XQueryException
  {
    try
    {
      return this.m_future.get();
    }
    catch (InterruptedException e)
    {
      // An interrupted wait becomes RT_INTERRUPT rather than a checked InterruptedException.
      throw XQuerySystemException.RT_INTERRUPT.create(e, new Object[0]);
    }
    catch (ExecutionException e)
    {
      // XQuery and runtime failures from the task are rethrown unchanged; anything else, such as
      // an Error, is wrapped as UNEXPECTED with its text.
      Throwable cause = e.getCause();
      if ((cause instanceof XQueryException)) {
        throw ((XQueryException)cause);
      }
      if ((cause instanceof RuntimeException)) {
        throw ((RuntimeException)cause);
      }
      throw XQuerySystemException.UNEXPECTED.create(cause, new Object[] { cause.toString() });
    }
  }
}
