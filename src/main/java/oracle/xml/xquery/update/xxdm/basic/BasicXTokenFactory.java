package oracle.xml.xquery.update.xxdm.basic;

import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;

/**
 * The default token factory of a context: the extended token factory of the data model with
 * tuples and maps, as used by the update and scripting extensions.
 */
public class BasicXTokenFactory extends BasicExtendedTokenFactory {
  /**
   * The shared default factory. The constructor is protected so that subclasses can still be made.
   */
  public static final BasicXTokenFactory INSTANCE = new BasicXTokenFactory();

  protected BasicXTokenFactory() {
  }
}
