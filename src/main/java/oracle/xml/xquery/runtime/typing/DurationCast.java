/*
 * Sets up a cast to xs:duration by giving the inherited shortcut logic the duration token kind and
 * schema type.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class DurationCast extends ShortcutCast
{
   /**
    * Constructor.
    */
   public DurationCast (SimpleXMLValidator val, TokenFactory factory)
   {
      super(val, factory);

      m_tokenKind = Token.Kind.DURATION;
      m_type = XMLSchemaType.DURATION;
   }
}
