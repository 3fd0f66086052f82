/*
 * Casts tokens to xs:QName by configuring the namespace-aware shortcut cast. A token already of
 * QName kind is returned directly; any other is validated as a QName, with its prefix resolved
 * through the given namespace context.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class QNameCast extends NamespaceAwareCast {

  public QNameCast(SimpleXMLValidator validator, 
                   TokenFactory tokenFactory, 
                   NamespaceContext ns) {
    super(validator, tokenFactory, ns);
    m_tokenKind = Token.Kind.QNAME;
    m_type = XMLSchemaType.QNAME;
  }

}
