/*
 * Base for hexBinary tokens: subclasses supply the bytes, and this class fixes the kind and type
 * and derives hashing, equality and the upper-case hex text from those bytes.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.runtime.binary.compare.HexBinaryEqual;
import oracle.xml.xquery.tokens.HexBinaryToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_HexBinaryToken
  extends BEA_AtomicToken
  implements HexBinaryToken
{
  ////////
  //HexBinaryToken interface
  ////////
  public abstract byte[] getHexBinaryValue();
  
  ////////
  //BEA_Token interface
  ////////
  
  public final short getKind()
  {
    return Token.Kind.HEXBINARY;
  }
  public XQueryType getXQueryType(Context context)
  {
    return XQueryType.HEXBINARY;
  }
  public final int hashCode()
  {
    // Zero also means "not yet computed", so a value whose hash really is 0 is recomputed on every
    // call.
    if (m_hashCode == 0) 
      m_hashCode = hashCode(this);
    return m_hashCode;
  }
  public final boolean equals(Object o)
  {
    return equals(this, o);    
  }
  public final String serialize(boolean forceJSON)
  {
    return serialize(getHexBinaryValue());
  }
  
  public static int hashCode(HexBinaryToken t)
  {
    // The bytes are folded as signed values: {0x01, 0x02} gives 1, then 1*37+2 = 39, and a byte
    // 0xFF adds -1.
    int result = 0;
    byte[] value = t.getHexBinaryValue();
    for (int i = 0; i < value.length; i++) 
    {
      result *= 37;
      result += value[i];
    }
    return result;
  }

  public static boolean equals(HexBinaryToken a, Object o)
  {
    if (a == o)
      return true;
    if (!(o instanceof HexBinaryToken))
      return false;
    return HexBinaryEqual.equals(a, (HexBinaryToken)o);
  }

  public static String serialize(byte[] value) 
  {
    StringBuilder sb = new StringBuilder(2*value.length);
    serialize(value, sb);
    return sb.toString();
  }
  public static void serialize(byte[] value, StringBuilder sb)
  {
    for (byte b: value) 
    {
      // Masking before the shift stops negative bytes from sign-extending; the byte 0x3C appends
      // '3' and then 'C'.
      sb.append(m_convert[(b & 0xF0) >>> 4]);
      sb.append(m_convert[b & 0x0F]);
    }
  }  
  
  ////////
  // data
  ////////
  private static char[] m_convert = new char[] {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
  };
  /**
   * Being transient, the cache is not serialized, and it starts at 0 again, so it is recomputed
   * after deserialization.
   */
  private transient int m_hashCode;

}
