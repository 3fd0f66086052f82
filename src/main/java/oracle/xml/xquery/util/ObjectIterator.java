/*
 * Pull-style iterator with only next, which may throw XQException; each subclass defines how the
 * end is signalled.
 */
package oracle.xml.xquery.util;

import javax.xml.xquery.XQException;

public abstract class ObjectIterator<T> 
{
  
  public abstract T next() throws XQException;
  
}
