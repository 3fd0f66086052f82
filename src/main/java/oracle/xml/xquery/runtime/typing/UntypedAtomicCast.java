/*
 * Casts any atomic token to xs:untypedAtomic. A token already of that kind is returned unchanged;
 * any other is serialized and wrapped as a new untypedAtomic token by the factory given at
 * construction, with no validation.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class UntypedAtomicCast implements Cast {

  private final TokenFactory m_tokenFactory;

  public UntypedAtomicCast(TokenFactory tokenFactory) {
    m_tokenFactory = tokenFactory;
  }

  public final Token cast(Token token) throws XQueryException {
    if (XQRL.DEBUG_RUNTIME && !Token.Kind.isSimple(token)) 
      throw new IllegalArgumentException(token.toString());
    if (token.getKind() == Token.Kind.UNTYPEDATOMIC)
      return token;
    String r = ((AtomicToken)token).serialize();
    return m_tokenFactory.createUntypedAtomic(r);
  }

}
