/*
 * Identity cast that returns the token unchanged; only in debug runtime mode does it first check
 * that the token is simple.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.tokens.Token;

public class NoCast implements Cast {

  public Token cast(Token token) {
    if (XQRL.DEBUG_RUNTIME && !Token.Kind.isSimple(token)) 
      throw new IllegalArgumentException();
    return token;
  }

}
