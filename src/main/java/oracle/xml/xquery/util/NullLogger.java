/*
 * A logger that drops every debug and notice message, shared through one instance.
 */
package oracle.xml.xquery.util;

import oracle.xml.xquery.xdbc.util.XQueryLogger;

/**
 * Logger that discards every message.
 */
public final class NullLogger implements XQueryLogger
{
  
  /**
   * Sole instance, since the private constructor prevents creating others.
   */
  public static final NullLogger INSTANCE = new NullLogger();
  
  private NullLogger() {
  }
  
  public void debug(String message) {
  }
  
  public void notice(String message) {
  }
  
}
