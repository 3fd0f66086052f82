/*
 * Stateless begin-map marker. create always returns the one shared instance built at class load,
 * and the private constructor stops callers from making others.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.BeginMapToken;
import oracle.xml.xquery.tokens.Token;

final public class BEA_BeginMapToken extends BEA_Token 
  implements BeginMapToken
{
  public static BeginMapToken create() {
    return INSTANCE;
  }

  public short getKind() {
    return Token.Kind.BEGIN_MAP;
  }

  private static final BeginMapToken INSTANCE = new BEA_BeginMapToken();

  private BEA_BeginMapToken() {}
}
