package oracle.xml.xquery.compiler.metadata;

/**
 * The transformations known between the data sources of a context. The root context has none.
 */
public class TransformationGraph {
  /**
   * Has no fields, so every instance is the empty graph.
   */
  public TransformationGraph() {
  }
}
