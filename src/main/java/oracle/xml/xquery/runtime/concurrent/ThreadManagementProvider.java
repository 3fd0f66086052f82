/*
 * Gives access to the task executor and timer provider used for concurrent evaluation.
 */
package oracle.xml.xquery.runtime.concurrent;

import oracle.xml.xquery.util.TimerProvider;

public abstract interface ThreadManagementProvider
{
  public abstract TaskExecutor getTaskExecutor();
  
  public abstract TimerProvider getTimerProvider();
}
