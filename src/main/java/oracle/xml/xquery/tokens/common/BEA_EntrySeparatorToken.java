/*
 * Supplies the entry separator token as a single instance: the constructor is private, so create
 * always returns the eagerly built INSTANCE.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.EntrySeparatorToken;
import oracle.xml.xquery.tokens.Token;

public final class BEA_EntrySeparatorToken extends BEA_Token implements EntrySeparatorToken {
  private static final EntrySeparatorToken INSTANCE =  new BEA_EntrySeparatorToken();

  public static EntrySeparatorToken create() {
    return INSTANCE;
  }

  @Override
  public final short getKind() {
    return Token.Kind.ENTRY_SEPARATOR;
  }

  private BEA_EntrySeparatorToken() {}

}
