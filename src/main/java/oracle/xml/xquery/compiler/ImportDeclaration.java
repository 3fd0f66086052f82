package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.compiler.parser.XQueryAST;

/**
 * A module or schema import of the prolog: the target namespace and its location hints.
 */
public final class ImportDeclaration {
  private final String m_namespace;
  private final List<String> m_locations;
  private XQueryAST m_astNode;

  public ImportDeclaration(String namespace) {
    this(namespace, null);
  }

  public ImportDeclaration(String namespace, List<String> locationHints) {
    m_namespace = namespace;
    // A null list becomes an immutable empty list, so getLocations never returns null; a given
    // list is kept as passed, not copied.
    m_locations = locationHints == null ? Collections.<String>emptyList() : locationHints;
  }

  public String getNamespace() {
    return m_namespace;
  }

  /**
   * @return the location hints, never null
   */
  public List<String> getLocations() {
    return m_locations;
  }

  public void setASTNode(XQueryAST node) {
    m_astNode = node;
  }

  public XQueryAST getASTNode() {
    return m_astNode;
  }

  @Override
  public String toString() {
    // For example "ns at []" when there are no hints.
    return m_namespace + " at " + m_locations;
  }
}
