/*
 * Converts one atomic token to a fixed target type and throws XQueryException when it cannot.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;

public interface Cast
{
  public abstract Token cast(Token atomic) throws XQueryException;
}
