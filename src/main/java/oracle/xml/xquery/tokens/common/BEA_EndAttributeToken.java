/*
 * Supplies the end-of-attribute marker token; create returns one instance built when the class
 * loads instead of allocating a new token.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.EndAttributeToken;
import oracle.xml.xquery.tokens.Token;

/**
 * Shared EndAttributeToken instance.
 */
public class BEA_EndAttributeToken
    extends BEA_Token
    implements EndAttributeToken {

  public static EndAttributeToken create() {
    return m_instance;
  }

  final public short getKind() {
    return Token.Kind.END_ATTRIBUTE;
  }

  private static final EndAttributeToken m_instance;

  static {
    m_instance = new BEA_EndAttributeToken();
  }

}
