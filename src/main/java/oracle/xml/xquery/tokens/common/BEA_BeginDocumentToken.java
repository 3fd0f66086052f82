/*
 * Marks the start of a document node, carrying an optional base URI, an optional document URI and
 * a node identifier. Equality and hash use only the document URI. Two document starts with the
 * same document URI but different base URIs therefore compare equal. materialize replaces both
 * URIs in place with their materialized forms and returns this same token.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;

public class BEA_BeginDocumentToken extends BEA_NodeToken 
implements BeginDocumentToken
{
  public static BeginDocumentToken create(URIToken baseURI, URIToken documentURI, Identifier id) {
    return new BEA_BeginDocumentToken(baseURI, documentURI, id);
  }

  public boolean equals(Object o) {
    if (super.equals(o))
      return true; // for performance only
    if (!(o instanceof Token))
      return false;
    if (((Token)o).getKind() != getKind())
      return false;
    BeginDocumentToken t = (BeginDocumentToken)o;
    // Two null document URIs count as equal, and a null never equals a non-null.
    return (getDocumentURI()==null
          ? t.getDocumentURI()==null
          : getDocumentURI().equals(t.getDocumentURI()));
  }

  final public short getKind() {
    return Token.Kind.BEGIN_DOCUMENT;
  }

  public URIToken getBaseURI() {
    return m_baseURI; 
  }

  public URIToken getDocumentURI() {
    return m_documentURI;
  }

  public int hashCode() {
    // A null document URI hashes to 1, which matches equals treating all null-URI documents alike.
    return (m_documentURI != null ? m_documentURI.hashCode() : 0) + 1;
  }

  public String toString() {
    StringBuilder result = new StringBuilder("[DOCUMENT ");
    if (m_baseURI != null)
      result.append(m_baseURI.toString()).append(' ');
    if (m_documentURI != null)
      result.append(m_documentURI.toString()).append(' ');
    if (getID() != null)
      result.append(getID().toString()).append(' ');
    result.append(']');
    return result.toString();
  }

  @Override
  public Token materialize() {
    // Each URI is replaced only when present. The token itself is changed and returned rather than
    // copied, which is why the URI fields are not final.
    if (m_baseURI != null)
      m_baseURI = (URIToken) m_baseURI.materialize();
    if (m_documentURI != null)
      m_documentURI = (URIToken) m_documentURI.materialize();
    return this;
  }
  
  protected BEA_BeginDocumentToken(URIToken baseURI, URIToken documentURI, Identifier id) {
    super(id);
    m_baseURI  = baseURI;
    m_documentURI = documentURI; // optional
  }

  private URIToken m_baseURI;

  private URIToken m_documentURI;
}
