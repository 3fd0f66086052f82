package oracle.xml.xquery.compiler;

/**
 * Where the empty sequence sorts in an order by clause: as the greatest or the least value.
 */
public enum EmptyOrder {
  /**
   * The empty sequence sorts after every other value in ascending order.
   */
  GREATEST,
  LEAST,
}
