package oracle.xml.xquery.runtime.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import oracle.xml.xquery.util.TimerProvider;
import oracle.xml.xquery.xdbc.Context;

/**
 * Runs tasks on a pool of daemon threads that grows as needed, so a task is always scheduled at
 * once and the scheduling timeout is never reached.
 */
public final class ThreadPoolTaskExecutor
  implements ThreadManagementProvider, TaskExecutor, TimerProvider
{
  private final ExecutorService m_executor;

  public ThreadPoolTaskExecutor()
  {
    // A cached pool reuses an idle thread or starts a new one, so a submitted task never waits in
    // a queue.
    m_executor = Executors.newCachedThreadPool(new ThreadFactory()
    {
      public Thread newThread(Runnable runnable)
      {
        Thread thread = new Thread(runnable, "XQuery task");
        // Daemon threads do not keep the JVM running after the other threads end.
        thread.setDaemon(true);
        return thread;
      }
    });
  }

  public <V> Task<V> scheduleTask(Callable<V> task, int timeout, Context context)
  {
    // The task is submitted at once and the returned Future is wrapped.
    return new FutureTask<V>(m_executor.submit(task));
  }

  public TaskExecutor getTaskExecutor()
  {
    // This object serves as its own task executor and timer provider.
    return this;
  }

  public TimerProvider getTimerProvider()
  {
    return this;
  }
}
