/*
 * Handle to a scheduled computation whose result or failure is collected with getResult.
 */
package oracle.xml.xquery.runtime.concurrent;

import oracle.xml.xquery.exceptions.XQueryException;

public abstract interface Task<V>
{
  public abstract V getResult()
    throws XQueryException;
}
