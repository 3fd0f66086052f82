package oracle.xml.xquery.util;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;

/**
 * A fixed query that the engine runs on its own behalf, such as selecting the schemas of a WSDL
 * document. It is compiled once, on first use, on a connection of its own; each statement handed
 * out is a clone of the compiled one.
 */
public class SystemQuery
{
  
  private final String m_id;
  private final Namespace[] m_namespaces;
  private final Namespace[] m_defaultNamespaces;
  private final String m_query;
  
  private PreparedStatement m_statement;
  
  /**
   * @param id the key the query is found by, or null
   * @param namespaces namespaces declared in the prolog of the query
   * @param defaultNamespaces further namespaces declared in the prolog of the query
   * @param query the query body
   */
  public SystemQuery(String id, Namespace[] namespaces, Namespace[] defaultNamespaces, String query) {
    m_id = id;
    m_namespaces = namespaces;
    m_defaultNamespaces = defaultNamespaces;
    m_query = query;
  }
  
  public String getId() {
    return m_id;
  }
  
  /**
   * The query whose id equals the given one, or null.
   */
  public static SystemQuery findById(SystemQuery[] queries, String id) {
    for(SystemQuery q : queries) {
      // A null id finds the first query whose id is null.
      if(Pair.nullEquals(q.m_id, id)) {
        return q;
      }
    }
    return null;
  }
  
  /**
   * A new statement of this query.
   */
  public synchronized PreparedStatement createStatement() throws XQueryException {
    // Synchronized, so the query is compiled only once, on the first call, on a new connection.
    // Every caller then gets a clone of that statement.
    if(m_statement == null) {
      m_statement = new XDBCConnection().prepareStatement(getQueryText());
    }
    return m_statement.cloneStatement();
  }
  
  /**
   * The full text of the query: its namespace declarations followed by its body.
   */
  public String getQueryText() {
    StringBuilder sb = new StringBuilder();
    declare(sb, m_namespaces);
    // The namespaces come first and the default namespaces after them, all before the body.
    declare(sb, m_defaultNamespaces);
    return sb.append(m_query).toString();
  }
  
  private static void declare(StringBuilder sb, Namespace[] namespaces) {
    // A null array declares nothing.
    if(namespaces == null) {
      return;
    }
    for(Namespace ns : namespaces) {
      // A namespace without a prefix is left out. With prefix p and URI u the line is: declare
      // namespace p = "u";
      if(ns.getPrefix() != null) {
        sb.append("declare namespace ").append(ns.getPrefix()).append(" = \"").append(ns.getURI()).append("\";\n");
      }
    }
  }
  
  public String toString() {
    return getQueryText();
  }
  
}
