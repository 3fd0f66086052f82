/*
 * Cast with a shortcut. A token whose kind equals the configured kind is returned unchanged; any
 * other token goes to validate, which by default serializes it and validates the text against the
 * configured type name. Subclasses set both fields in their constructors and may override
 * validate, while cast itself is final.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class ShortcutCast extends AbstractCast {

  /**
   * These start as zero and null and must be set by a subclass constructor before cast is used.
   */
  protected short    m_tokenKind;
  protected QNameToken         m_type;

  protected ShortcutCast(SimpleXMLValidator validator, TokenFactory tokenFactory) {
    super(validator, tokenFactory);
  }

  public final Token cast(Token token) throws XQueryException {
    if (XQRL.DEBUG_RUNTIME && !Token.Kind.isSimple(token)) 
      throw new IllegalArgumentException();
    if (token.getKind() == m_tokenKind) 
      return token;

    return validate(token);
  }

  protected Token validate(Token token) throws XQueryException {
    AtomicToken at = (AtomicToken) token;
    String lex = at.serialize();
    return m_validator.validate(lex, m_type, m_tokenFactory);
  }
}
