/*
 * Begin-tuple marker typed as ANYTUPLE. create always returns the same instance built at class
 * load, so every begin-tuple token obtained through create is one shared object.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.BeginTupleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public class BEA_BeginTupleToken extends BEA_Token 
  implements BeginTupleToken
{
  public static BeginTupleToken create()
  {
    return m_instance;
  }

  final public short getKind() {
    return Token.Kind.BEGIN_TUPLE;
  }

  public XQueryType getXQueryType(Context context) {
    return XQueryType.ANYTUPLE;
  }

  // private; the singleton instance
  private static final BeginTupleToken m_instance = new BEA_BeginTupleToken();
}
