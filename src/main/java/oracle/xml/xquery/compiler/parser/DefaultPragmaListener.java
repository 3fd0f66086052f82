package oracle.xml.xquery.compiler.parser;

import oracle.xml.xquery.xdbc.XQueryPragmaListener;

/**
 * Pragma listener used when the context supplies none: it takes no action on any pragma.
 */
public final class DefaultPragmaListener implements XQueryPragmaListener
{
  /**
   * The one shared instance; the private constructor keeps it the only one.
   */
  public static final DefaultPragmaListener INSTANCE = new DefaultPragmaListener();

  private DefaultPragmaListener()
  {
  }
}
