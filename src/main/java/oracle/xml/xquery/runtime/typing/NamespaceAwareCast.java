/*
 * Base for casts whose lexical form can hold a namespace prefix. It keeps ShortcutCast's same-kind
 * shortcut and replaces only the validation step, passing the namespace context captured at
 * construction so the validator can resolve prefixes. Subclasses set the target kind and type.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public abstract class NamespaceAwareCast extends ShortcutCast {

  private final NamespaceContext    m_namespaceContext;

  public NamespaceAwareCast(SimpleXMLValidator validator, 
                            TokenFactory tokenFactory, 
                            NamespaceContext ns) {
    super(validator, tokenFactory);
    m_namespaceContext = ns;
  }
  
  protected Token validate(Token token) throws XQueryException {
    AtomicToken at = (AtomicToken) token;
    String lex = at.serialize();

    try {
      return m_validator.validate
        (lex, m_type, m_tokenFactory, m_namespaceContext);
    } catch (XQueryException e) {
      // XXX ASSUMING ENGLISH STRING
      String mainmsg = e.getMainMessage();
      String key =
        "{http://www.w3.org/2001/XMLSchema}QName: error: Invalid QName " +
        "value: Can't resolve prefix";
      // A failure counts as an unresolved prefix only if this fixed text appears in its main
      // message. A match is rethrown as a prefix-not-found error that keeps the cause and carries
      // the lexical value; any other failure propagates unchanged.
      if (mainmsg.indexOf(key) != -1) {
        throw XQueryDynamicException.PFX_NOT_FOUND.create(e, new Object[]{lex});
      } else {
        throw e;
      }
    }
  }

  public NamespaceContext getNamespaceContext() {
    return m_namespaceContext;
  }

}
