/*
 * Supplies the end-of-map marker; the private constructor makes the eagerly built INSTANCE the
 * only one, and create always returns it.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.EndMapToken;
import oracle.xml.xquery.tokens.Token;

public final class BEA_EndMapToken extends BEA_Token implements EndMapToken {
  private static final EndMapToken INSTANCE =  new BEA_EndMapToken();

  public static EndMapToken create() {
    return INSTANCE;
  }

  @Override
  public short getKind() {
    return Token.Kind.END_MAP;
  }

  private BEA_EndMapToken() {}

}
