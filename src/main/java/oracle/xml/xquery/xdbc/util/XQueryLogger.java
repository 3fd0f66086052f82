package oracle.xml.xquery.xdbc.util;

/**
 * Destination of the messages a connection logs.
 */
public interface XQueryLogger
{
  
  void debug(String message);
  
  void notice(String message);
  
}
