/*
 * Comment-node token holding its text as a StringToken plus a node identifier. Equality and hash
 * use only the text, so the identifier plays no part in them. materialize swaps the content for
 * its materialized form in place and returns this token.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.CommentToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;

final public class BEA_CommentToken extends BEA_NodeToken 
  implements CommentToken 
{
  /**
   * Constructs a comment token.
   * 
   * @param content the node's content
   * @param id the node identifier
   */
  public static CommentToken create(StringToken content, Identifier id) {
    return new BEA_CommentToken(content, id);
  }

  public boolean equals(Object o) {
    if (super.equals(o))
      return true; // for performance only
    if (!(o instanceof Token))
      return false;
    if (((Token)o).getKind() != getKind())
      return false;
    return getStringContent().equals(((CommentToken)o).getStringContent());
  }

  final public short getKind() {
    return Token.Kind.COMMENT; 
  }

  public StringToken getStringContent() {
    return m_content; 
  }

  public int hashCode() { return m_content.hashCode() + 1; }

  public String toString() {
    return "[COMMENT " + m_content.toString() + " ]"; 
  }

  @Override
  public Token materialize() {
    // Overwrites the content field, which is why m_content is not final.
    m_content = (StringToken) m_content.materialize();
    return this;
  }  
  
  private BEA_CommentToken(StringToken content, Identifier id) {
    super(id);
    m_content = content;
  }

  private StringToken m_content;
}
