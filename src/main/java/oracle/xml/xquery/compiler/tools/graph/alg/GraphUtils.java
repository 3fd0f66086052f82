package oracle.xml.xquery.compiler.tools.graph.alg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.compiler.tools.graph.BasicDirectedGraph;

/**
 * Algorithms on graphs.
 */
public final class GraphUtils {
  private GraphUtils() {
  }

  /**
   * Orders the vertices so that the source of each edge comes before its target. Among
   * vertices that are free at the same time the order of addition is kept.
   *
   * @throws IllegalArgumentException if the graph has a cycle
   */
  public static <V> List<V> topologicalSort(BasicDirectedGraph<V> graph) {
    // Parallel edges each count, so an edge added twice needs both removed before its target is
    // free.
    Map<V, Integer> inDegree = new HashMap<V, Integer>();
    for (V v : graph.vertexSet())
      inDegree.put(v, graph.getPredecessors(v).size());
    List<V> result = new ArrayList<V>(inDegree.size());
    List<V> ready = new ArrayList<V>();
    // Vertices with no predecessors start the order, in addition order. An empty graph yields an
    // empty list.
    for (V v : graph.vertexSet()) {
      if (inDegree.get(v) == 0)
        ready.add(v);
    }
    while (!ready.isEmpty()) {
      // Taking from the front keeps free vertices first in, first out, which preserves addition
      // order among them.
      V v = ready.remove(0);
      result.add(v);
      for (V w : graph.getSuccessors(v)) {
        int d = inDegree.get(w) - 1;
        inDegree.put(w, d);
        if (d == 0)
          ready.add(w);
      }
    }
    // Vertices on a cycle, and those reachable from it, never reach zero and are never output.
    if (result.size() != inDegree.size())
      throw new IllegalArgumentException("cycle");
    return result;
  }
}
