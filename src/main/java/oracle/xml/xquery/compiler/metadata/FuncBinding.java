package oracle.xml.xquery.compiler.metadata;

/**
 * What the optimizer records about a function it has optimized during one optimization; it is
 * registered per function in the optimizer data.
 */
public final class FuncBinding {
  /**
   * Has no fields; instances are told apart only by identity.
   */
  public FuncBinding() {
  }
}
