package oracle.xml.xquery.compiler;

/**
 * The ordering mode of the static context (ordered or unordered).
 */
public enum Ordering {
  /**
   * ORDERED keeps document and sequence order; UNORDERED leaves result order free.
   */
  ORDERED,
  UNORDERED,
}
