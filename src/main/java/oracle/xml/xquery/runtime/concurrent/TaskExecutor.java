/*
 * Schedules a Callable with a timeout and context; GenericAsync reads a null result as not
 * scheduled.
 */
package oracle.xml.xquery.runtime.concurrent;

import oracle.xml.xquery.xdbc.Context;

public abstract interface TaskExecutor
{
  public abstract <V> Task<V> scheduleTask(Callable<V> task, int timeout, Context context)
    throws InterruptedException;
}
