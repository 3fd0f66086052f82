/*
 * Supplies the edges of BasicDirectedGraph: addEdge passes its end points to createEdge on the
 * shared instance and stores the returned Edge in the source vertex's outgoing list.
 */
package oracle.xml.xquery.compiler.tools.graph;

/**
 * Creates edges that only record their end points.
 */
public final class BasicEdgeFactory {
  /**
   * The constructor is private, so this is the only factory.
   */
  public static final BasicEdgeFactory INSTANCE = new BasicEdgeFactory();

  /**
   * A directed edge.
   */
  public static final class Edge {
    private final Object m_source;
    private final Object m_target;

    /**
     * Package-private, so code outside this package gets edges only through createEdge; Edge keeps
     * Object identity for equals, so two edges between the same vertices stay distinct.
     */
    Edge(Object source, Object target) {
      m_source = source;
      m_target = target;
    }

    public Object getSource() {
      return m_source;
    }

    public Object getTarget() {
      return m_target;
    }

    @Override
    public String toString() {
      return m_source + " -> " + m_target;
    }
  }

  private BasicEdgeFactory() {
  }

  public Edge createEdge(Object source, Object target) {
    return new Edge(source, target);
  }
}
