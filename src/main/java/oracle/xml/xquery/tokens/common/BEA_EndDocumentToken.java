/*
 * Supplies the end-of-document marker token; create returns one instance built when the class
 * loads instead of allocating a new token.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.EndDocumentToken;
import oracle.xml.xquery.tokens.Token;

/**
 * Shared EndDocumentToken instance.
 */
public class BEA_EndDocumentToken
    extends BEA_Token
    implements EndDocumentToken {

  public static EndDocumentToken create() {
      return m_instance;
  }

  final public short getKind() {
    return Token.Kind.END_DOCUMENT;
  }

  private static final EndDocumentToken m_instance;

  static {
    m_instance = new BEA_EndDocumentToken();
  }

}
