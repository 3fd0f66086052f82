/*
 * Base for the atomic casts: it holds the factory that builds result tokens and the validator that
 * parses lexical forms, while each subclass supplies cast.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public abstract class AbstractCast implements Cast
{
  protected TokenFactory        m_tokenFactory;
  protected SimpleXMLValidator m_validator;

  public AbstractCast(SimpleXMLValidator validator, TokenFactory tf)
  {
    m_tokenFactory = tf;
    m_validator    = validator;
  }

  public abstract Token cast(Token atomic) throws XQueryException;

}
