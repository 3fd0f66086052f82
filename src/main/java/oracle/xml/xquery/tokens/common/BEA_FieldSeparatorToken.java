/*
 * Supplies the field separator token as its sole instance, since the constructor is private, and
 * gives it a short printable form.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.FieldSeparatorToken;
import oracle.xml.xquery.tokens.Token;

public final class BEA_FieldSeparatorToken extends BEA_Token implements FieldSeparatorToken {
  private static final FieldSeparatorToken INSTANCE =  new BEA_FieldSeparatorToken();

  public static FieldSeparatorToken create() {
    return INSTANCE;
  }

  @Override
  public final short getKind() {
    return Token.Kind.FIELD_SEPARATOR;
  }

  @Override
  public String toString()
  {
    // The output is only the kind name from Token.Kind.toString, wrapped in square brackets.
    StringBuilder buf = new StringBuilder();
    buf.append('[');
    buf.append(Token.Kind.toString(getKind()));
    buf.append(']');
    return buf.toString();
  }
  private BEA_FieldSeparatorToken() {}

}
