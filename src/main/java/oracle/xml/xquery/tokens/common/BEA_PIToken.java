/*
 * Processing-instruction node token that holds a target name, string content and a base URI, and
 * is built only through the static create factory. Equality first tries the identifier comparison
 * inherited from the node base. It then falls back to comparing content and target, so two PIs
 * with different identifiers but the same target and content are equal. materialize replaces each
 * held part with its materialized form in place and returns the same object.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;

public final class BEA_PIToken
  extends BEA_NodeToken
  implements PIToken
{
  public static PIToken create (QNameToken qname,
                                StringToken content,
                                URIToken base,
                                Identifier id)
  {
    return new BEA_PIToken (qname, content, base, id);
  }

  private BEA_PIToken (QNameToken qname,
                       StringToken content,
                       URIToken base,
                       Identifier id)
  {
    super (id);
    m_baseURI = base;
    m_qName = qname;
    m_content = content;
  }

  private URIToken    m_baseURI;
  private QNameToken  m_qName;
  private StringToken m_content;

  @Override
  public boolean equals (Object obj)
  {
    // The parent returns true for identity or equal identifiers, but its false does not settle
    // inequality, so the value comparison below still runs.
    if (super.equals (obj)) return true;

    if (! (obj instanceof Token) ||
        ((Token) obj).getKind () != getKind ()) return false;

    PIToken t = (PIToken) obj;

    // Content and target must be non-null here; the base URI takes no part in equality.
    return getStringContent ().equals (t.getStringContent ()) &&
           getQName ().equals (t.getQName ());
  }

  @Override
  public URIToken getBaseURI () { return m_baseURI; }

  @Override
  public final short getKind () { return Token.Kind.PI; }

  @Override
  public StringToken getStringContent ()
  {
    return m_content;
  }

  @Override
  public QNameToken getQName ()
  {
    return m_qName;
  }

  @Override
  public int hashCode ()
  {
    // The hash reads the same two fields as the value comparison in equals, and both must be
    // non-null.
    return m_qName.hashCode () + m_content.hashCode () + 1;
  }

  @Override
  public String toString ()
  {
    StringBuilder sb = new StringBuilder ();
    sb.append ("[PI ");
    // Any null part is skipped, and each part that is present is followed by a space before the
    // closing bracket.
    if (m_qName != null) {
      sb.append (m_qName.toString());
      sb.append (' ');
    }
    if (m_content != null) {
      sb.append (m_content.toString());
      sb.append (' ');
    }
    if (m_baseURI != null) {
      sb.append (m_baseURI.toString());
      sb.append (' ');
    }
    sb.append (']');
    return sb.toString ();
  }

  @Override
  public Token materialize () 
  {
    // The fields are reassigned, so anyone holding this token sees the materialized parts
    // afterwards. Each cast assumes materialize keeps the part's interface type.
    if (m_baseURI != null) {
      m_baseURI = (URIToken)m_baseURI.materialize (); 
    }
    if (m_qName != null) {
      m_qName = (QNameToken)m_qName.materialize (); 
    }
    if (m_content != null) {
      m_content = (StringToken)m_content.materialize (); 
    }
    return this;
  }
}
