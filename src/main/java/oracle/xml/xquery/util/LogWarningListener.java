/*
 * Warning listener that passes the toString text of each XQuery warning to the given XQueryLogger
 * at notice level.
 */
package oracle.xml.xquery.util;

import oracle.xml.xquery.exceptions.XQueryWarning;
import oracle.xml.xquery.exceptions.XQueryWarningListener;
import oracle.xml.xquery.xdbc.util.XQueryLogger;

public class LogWarningListener implements XQueryWarningListener
{
  
  private final XQueryLogger m_logger;
  
  public LogWarningListener(XQueryLogger logger) {
    m_logger = logger;
  }
  
  public void giveWarning(XQueryWarning warning) {
    m_logger.notice(warning.toString());
  }
  
}
