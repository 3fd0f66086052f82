/*
 * Holds a fixed tuple of tokens in an array. Factories build it from an array, a collection or a
 * token buffer. Empty collections and buffers all share one empty instance. Equality checks kind
 * and arity, then compares items pairwise with equals.
 */
package oracle.xml.xquery.tokens.common;

import java.util.Collection;

import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.ArrayTupleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

final public class BEA_ArrayTupleToken extends BEA_Token 
  implements ArrayTupleToken
{
  /**
   * Shared zero-length tuple returned by the collection and buffer factories when they get no
   * tokens. The array factory always builds a new token, even for an empty array.
   */
  final public static BEA_ArrayTupleToken EMPTY_ARRAY = 
    new BEA_ArrayTupleToken(new Token[0]);

  public static ArrayTupleToken create(Token[] tokens, boolean reuseArray) {
    // With reuseArray false, the caller's array is copied, so later writes by the caller don't
    // reach this token. With true, the caller's array becomes the token's storage and later writes
    // show through.
    if (!reuseArray) {
      Token[] newTokens = new Token[tokens.length];
      System.arraycopy(tokens, 0, newTokens, 0, tokens.length);
      tokens = newTokens;
    }
    return new BEA_ArrayTupleToken(tokens);
  }

  public static ArrayTupleToken create(Collection<? extends Token> tokens) {
    if (tokens.size() == 0)
      return EMPTY_ARRAY;
    Token[] newTokens = new Token[tokens.size()];
    tokens.toArray(newTokens);
    return new BEA_ArrayTupleToken(newTokens);
  }

  public static ArrayTupleToken create(TokenBuffer buffer) {
    if (buffer.size() == 0)
      return EMPTY_ARRAY;
    Token[] newTokens = new Token[buffer.size()];
    for (int i = 0; i < newTokens.length; i++)
      newTokens[i] = buffer.get(i);
    return new BEA_ArrayTupleToken(newTokens);
  }

  public boolean equals(Object object) {
    if (object == this)
      return true;
    // The kind is checked before the cast to ArrayTupleToken, so any Token that reports
    // ARRAY_TUPLE is taken to implement that interface.
    if (!(object instanceof Token) ||
        ((Token) object).getKind() != getKind())
      return false;
    ArrayTupleToken other = (ArrayTupleToken) object;
    if (getArity() != other.getArity())
      return false;
    for (int i = 0; i < getArity(); i++)
      if (!getItem(i).equals(other.getItem(i)))
        return false;
    return true;
  }

  final public short getKind() {
    return Token.Kind.ARRAY_TUPLE;
  }

  public Token[] getTokens() {
    // Returns the internal array itself, not a copy, so writes to it change this token.
    return m_tokens;
  }

  public XQueryType getXQueryType(Context context) {
    return XQueryType.ANYTUPLE;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append('[');
    builder.append(Token.Kind.toString(getKind()));
    builder.append(' ');
    builder.append(getArity());
    builder.append(' ');
    int i;
    // At most four items are printed, with no separator, followed by "..." if more remain. For
    // example, six items print the arity 6, then items 0 to 3, then "...".
    for (i = 0; i < 4 && i < m_tokens.length; i++)
      builder.append(m_tokens[i] != null ? m_tokens[i].toString() : "null" );
    if (i < m_tokens.length)
      builder.append("...");
    builder.append(']');
    return builder.toString();
  }

  public int getArity() {
    return m_tokens.length;
  }

  public Token getItem(int i) {
    return m_tokens[i];
  }

  private BEA_ArrayTupleToken(Token[] tokens) {
    // A null array is rejected here only when assertions are enabled.
    assert tokens != null;
    m_tokens = tokens;
  }

  final private Token[] m_tokens;
}
