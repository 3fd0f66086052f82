/*
 * Base for boolean atomic tokens. Subclasses supply the value, and hash, equality and serialized
 * text are derived from it alone. Static helpers apply the same rules to any BooleanToken.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

abstract public class BEA_BooleanToken extends BEA_AtomicToken
  implements BooleanToken
{
  final public int hashCode() {
    return BEA_BooleanToken.hashCode(this);
  }

  public static int hashCode(BooleanToken token) {
    // Uses the same constants as java.lang.Boolean.hashCode, 1231 for true and 1237 for false, so
    // hashes match Boolean's.
    return token.getBooleanValue() ? 1231 : 1237;
  }

  final public boolean equals(Object object) {
    return equals(this, object);
  }

  public static boolean equals(BooleanToken token0, Object object) {
    if (token0 == object)
      return true;
    if (!(object instanceof BooleanToken))
      return false;
    BooleanToken token1 = (BooleanToken)object;
    // Any BooleanToken holding the same value is equal, whatever class implements it.
    return (token0.getBooleanValue() == token1.getBooleanValue());
  }

  final public short getKind() {
    return Token.Kind.BOOLEAN;
  }

  abstract public boolean getBooleanValue();

  public XQueryType getXQueryType(Context context) {
    return XQueryType.BOOLEAN;
  }

  final public String serialize(boolean fleetingTokens) {
    return getBooleanValue() ? "true" : "false";
  }
}
