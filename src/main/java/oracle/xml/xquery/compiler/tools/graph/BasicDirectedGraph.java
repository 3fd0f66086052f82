package oracle.xml.xquery.compiler.tools.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A directed graph. Vertices keep the order in which they were added.
 */
public class BasicDirectedGraph<V> {
  private final BasicEdgeFactory m_edgeFactory;
  /**
   * The three maps always share one key set, since addVertex fills them together.
   */
  private final Map<V, List<Object>> m_outgoing = new LinkedHashMap<V, List<Object>>();
  private final Map<V, List<V>> m_successors = new LinkedHashMap<V, List<V>>();
  private final Map<V, List<V>> m_predecessors = new LinkedHashMap<V, List<V>>();

  public BasicDirectedGraph(BasicEdgeFactory edgeFactory) {
    m_edgeFactory = edgeFactory;
  }

  /**
   * Adds a vertex; a vertex already in the graph is left as it is.
   * @return true if the vertex was added
   */
  public boolean addVertex(V v) {
    // Only m_successors is checked, but any of the three maps would answer the same. Vertices are
    // matched by equals and hashCode.
    if (m_successors.containsKey(v))
      return false;
    m_outgoing.put(v, new ArrayList<Object>());
    m_successors.put(v, new ArrayList<V>());
    m_predecessors.put(v, new ArrayList<V>());
    return true;
  }

  /**
   * Adds an edge from one vertex to another, adding the vertices as needed.
   * @return the new edge
   */
  public Object addEdge(V from, V to) {
    addVertex(from);
    addVertex(to);
    Object edge = m_edgeFactory.createEdge(from, to);
    m_outgoing.get(from).add(edge);
    // Parallel edges are kept: adding the same pair twice lists the target twice, and
    // topologicalSort counts both.
    m_successors.get(from).add(to);
    m_predecessors.get(to).add(from);
    return edge;
  }

  public Set<V> vertexSet() {
    // Read-only view in addition order that still reflects vertices added later.
    return Collections.unmodifiableSet(m_successors.keySet());
  }

  /**
   * @return the targets of the edges leaving the vertex
   */
  public List<V> getSuccessors(V v) {
    List<V> l = m_successors.get(v);
    // An unknown vertex gives an empty list rather than null.
    return l == null ? Collections.<V>emptyList() : Collections.unmodifiableList(l);
  }

  /**
   * @return the sources of the edges entering the vertex
   */
  public List<V> getPredecessors(V v) {
    List<V> l = m_predecessors.get(v);
    return l == null ? Collections.<V>emptyList() : Collections.unmodifiableList(l);
  }
}
