/*
 * Casts tokens to xs:NOTATION by configuring the namespace-aware shortcut cast. A token already of
 * NOTATION kind is returned directly; any other is validated against NOTATION using the given
 * namespace context.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class NotationCast extends NamespaceAwareCast {

  public NotationCast(SimpleXMLValidator validator, 
                      TokenFactory tokenFactory, 
                      NamespaceContext ns) {
    super(validator, tokenFactory, ns);
    m_tokenKind = Token.Kind.NOTATION;
    m_type = XMLSchemaType.NOTATION;
  }

}
