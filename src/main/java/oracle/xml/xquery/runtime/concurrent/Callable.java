/*
 * Narrows the standard Callable so call() may throw only XQueryException.
 */
package oracle.xml.xquery.runtime.concurrent;

import oracle.xml.xquery.exceptions.XQueryException;

public abstract interface Callable<V>
  extends java.util.concurrent.Callable<V>
{
  public abstract V call()
    throws XQueryException;
}
