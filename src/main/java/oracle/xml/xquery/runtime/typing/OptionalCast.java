/*
 * Wraps another cast and passes a null token, which stands for the empty sequence, straight back
 * as null; every non-null token goes to the wrapped cast.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;

/**
 * Cast that accepts an empty sequence argument.
 */
public final class OptionalCast implements Cast {

  private final Cast m_cast;

  public OptionalCast(Cast cast) {
    m_cast = cast;
  }

  public Token cast(Token token) throws XQueryException {
    // Returning the null token keeps the empty sequence empty instead of raising an error.
    if (token == null)
      return token;
    return m_cast.cast(token);
  }

}
