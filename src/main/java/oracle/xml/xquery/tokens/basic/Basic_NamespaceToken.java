/*
 * Holds a namespace node's prefix and URI, plus an identifier passed to the base class.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.common.BEA_NamespaceToken;

/**
 * A namespace node token. An empty prefix is held as null.
 */
public class Basic_NamespaceToken extends BEA_NamespaceToken
{
  private final String m_prefix;

  private final String m_uri;

  /**
   * Example: a prefix of "" becomes null, so the default namespace is always held as a null
   * prefix. The uri is stored as given.
   */
  public static NamespaceToken create(String prefix, String uri, Identifier id) {
    if (prefix != null && prefix.length() == 0)
      prefix = null;
    return new Basic_NamespaceToken(prefix, uri, id);
  }

  protected Basic_NamespaceToken(String prefix, String uri, Identifier id) {
    super(id);
    m_prefix = prefix;
    m_uri = uri;
  }

  public String getPrefix() {
    return m_prefix;
  }

  public String getURI() {
    return m_uri;
  }
}
