/*
 * Wraps another cast and treats a null token as the empty sequence, rejecting it with a type
 * error; every non-null token goes to the wrapped cast.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.tokens.Token;

/**
 * Cast that requires a non-empty sequence argument.
 */
public final class NonOptionalCast implements Cast {

  private final Cast m_cast;

  public NonOptionalCast(Cast cast) {
    m_cast = cast;
  }

  public Token cast(Token token) throws XQueryException {
    // The error text is the literal "()" because there is no token to serialize.
    if (token == null)
      throw XQueryTypeException.BAD_TYPE.create("()");
    return m_cast.cast(token);
  }

}
