/*
 * Lets a component hand out the XQueryLogger its callers should write to.
 */
package oracle.xml.xquery.util;

import oracle.xml.xquery.xdbc.util.XQueryLogger;

public interface LoggingProvider 
{
  
  XQueryLogger getLogger();
  
}
