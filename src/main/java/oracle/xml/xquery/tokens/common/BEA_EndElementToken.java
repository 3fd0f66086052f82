/*
 * Supplies the end-of-element marker token; create returns one instance built when the class loads
 * instead of allocating a new token.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.EndElementToken;
import oracle.xml.xquery.tokens.Token;

/**
 * Shared EndElementToken instance.
 */
public class BEA_EndElementToken
    extends BEA_Token
    implements EndElementToken {

  public static EndElementToken create() {
    return m_instance;
  }

  final public short getKind() {
    return Token.Kind.END_ELEMENT;
  }

  private static final EndElementToken m_instance;

  static {
    m_instance = new BEA_EndElementToken();
  }
}
