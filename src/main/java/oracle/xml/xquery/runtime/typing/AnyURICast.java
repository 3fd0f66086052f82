/*
 * Sets up the inherited shortcut cast for anyURI by giving it the token kind and schema type to
 * use; the cast method itself is inherited.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class AnyURICast extends ShortcutCast
{
  public AnyURICast(SimpleXMLValidator validator, TokenFactory factory)
  {
    super(validator,factory);
    m_tokenKind = Token.Kind.ANYURI;
    m_type = XMLSchemaType.ANYURI;
  }
}
