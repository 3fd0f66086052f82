package oracle.xml.xquery.compiler;

/**
 * The construction mode of the static context. X_PRESERVE_FULL keeps the type annotations and
 * the full node content of copied nodes.
 */
public enum ConstructionMode {
  /**
   * PRESERVE keeps the type annotations of copied nodes; STRIP drops them.
   */
  PRESERVE,
  STRIP,
  X_PRESERVE_FULL,
}
