package oracle.xml.xquery.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the nodes, attributes and edges of a graph of {@link Drawable} objects and writes it in
 * the Graphviz dot language.
 */
public class Grapher
{
  
  /** Node name to its attributes, in insertion order. */
  private final Map<String, Map<String, String>> m_nodes = new LinkedHashMap<String, Map<String, String>>();
  
  /** Each edge as from, to, label, color. */
  private final List<String[]> m_edges = new ArrayList<String[]>();
  
  public Grapher() {
  }
  
  /**
   * Adds the node unless it is there already.
   */
  public void node(String name) {
    // Keeps the existing attributes and the node's first position when it is added again.
    if(!m_nodes.containsKey(name)) {
      m_nodes.put(name, new LinkedHashMap<String, String>());
    }
  }
  
  public boolean hasNode(String name) {
    return m_nodes.containsKey(name);
  }
  
  /**
   * Sets an attribute of a node, adding the node when needed.
   */
  public void attribute(String node, String name, String value) {
    node(node);
    m_nodes.get(node).put(name, value);
  }
  
  /**
   * Adds an edge with a label and a color; an empty color means the default one.
   */
  public void edge(String from, String to, String label, String color) {
    node(from);
    node(to);
    // Nodes named only by edges are also created, so every edge end gets a node statement.
    m_edges.add(new String[] { from, to, label, color });
  }
  
  public String toString() {
    StringBuilder sb = new StringBuilder("digraph G {\n");
    for(Map.Entry<String, Map<String, String>> node : m_nodes.entrySet()) {
      // Nodes come out first, in the order they were first named, then the edges. A node with
      // colour=red is written as "n" [label="n\ncolour=red"];
      sb.append(StringTools.indent(1)).append(quote(node.getKey())).append(" [label=");
      StringBuilder label = new StringBuilder(node.getKey());
      for(Map.Entry<String, String> attr : node.getValue().entrySet()) {
        label.append('\n').append(attr.getKey()).append('=').append(attr.getValue());
      }
      sb.append(quote(label.toString())).append("];\n");
    }
    for(String[] edge : m_edges) {
      sb.append(StringTools.indent(1)).append(quote(edge[0])).append(" -> ").append(quote(edge[1]));
      sb.append(" [label=").append(quote(edge[2]));
      // A null or empty color leaves the attribute out, so dot uses its default.
      if(edge[3] != null && edge[3].length() > 0) {
        sb.append(", color=").append(quote(edge[3]));
      }
      sb.append("];\n");
    }
    return sb.append("}\n").toString();
  }
  
  private static String quote(String s) {
    StringBuilder sb = new StringBuilder("\"");
    // Null is written as "". Quotes and backslashes get a backslash, and a line feed becomes \n
    // inside the string.
    if(s != null) {
      for(int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        if(c == '"' || c == '\\') {
          sb.append('\\').append(c);
        } else if(c == '\n') {
          sb.append("\\n");
        } else {
          sb.append(c);
        }
      }
    }
    return sb.append('"').toString();
  }
  
}
