/*
 * Base for base64Binary atomic tokens. Subclasses supply the raw bytes, and this class derives the
 * kind, type, hash, equality and text from them. Static helpers apply the same hash, equality and
 * encoding rules to any Base64Token.
 */
package oracle.xml.xquery.tokens.common;

import java.nio.charset.Charset;

import oracle.xml.xquery.runtime.binary.compare.Base64BinaryEqual;
import oracle.xml.xquery.tokens.Base64Token;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

import org.apache.xmlbeans.impl.util.Base64;

abstract public class BEA_Base64Token extends BEA_AtomicToken
  implements Base64Token
{
  final public int hashCode() {
    // The hash is cached after the first call, with 0 meaning not yet computed. A real hash of 0
    // is therefore recomputed on every call.
    if (m_hashCode == 0)
      m_hashCode = BEA_Base64Token.hashCode(this);
    return m_hashCode;
  }

  public static int hashCode(Base64Token token) {
    int result = 0;
    byte[] value = token.getBase64Value();
    for (int i = 0; i < value.length; i++)
      result = 37 * result + value[i];
    return result;
  }

  final public boolean equals(Object object) {
    return equals(this, object);
  }

  public static boolean equals(Base64Token token0, Object object) {
    if (token0 == object)
      return true;
    if (!(object instanceof Base64Token))
      return false;
    return Base64BinaryEqual.equals(token0, (Base64Token)object);
  }

  final public short getKind() {
    return Token.Kind.BASE64BINARY;
  }

  abstract public byte[] getBase64Value();

  public XQueryType getXQueryType(Context context) {
    return XQueryType.BASE64BINARY;
  }

  final public String serialize(boolean fleetingTokens) {
    return serialize(getBase64Value());
  }

  public static String serialize(byte[] base64Value) {
    // Base64 output is ASCII, so decoding it as ISO-8859-1 maps each byte to exactly one
    // character.
    return new String(Base64.encode(base64Value), ISO_8859);
  }

  private transient int m_hashCode;

  final static Charset ISO_8859 = Charset.forName("ISO-8859-1");
}
