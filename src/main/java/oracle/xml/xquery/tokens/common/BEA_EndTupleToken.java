/*
 * Supplies the end-of-tuple marker; create returns the one instance built at class load, so
 * callers share it instead of allocating.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.EndTupleToken;
import oracle.xml.xquery.tokens.Token;

/**
 * Shared EndTupleToken instance.
 */
public class BEA_EndTupleToken
    extends BEA_Token
    implements EndTupleToken {
  private static final EndTupleToken m_instance = new BEA_EndTupleToken();

  public static EndTupleToken create() {
    return m_instance;
  }

  final public short getKind() {
    return Token.Kind.END_TUPLE;
  }
}
