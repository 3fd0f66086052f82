/*
 * Casts an atomic token to one fixed target type only through its lexical form. The token is
 * serialized, and that string goes to the schema validator together with the static context's
 * namespace bindings, so prefixed values can be resolved.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Performs implicit casts by means of well-formedness checks during a
 * String serialization.
 */
public class LexicalCast implements Cast {

  private final Context              m_staticContext;
  private final SimpleXMLValidator   m_validator;
  private final TokenFactory         m_tokenFactory;
  private final QNameToken           m_typeName;

  public LexicalCast(Context staticContext, SimpleXMLValidator validator,
          TokenFactory tokenFactory, XQueryType type) {
    m_staticContext = staticContext;
    m_validator = validator;
    m_tokenFactory = tokenFactory;
    m_typeName = type.name();
    // A type without a name cannot be given to the validator, so construction fails at once, with
    // the type's string form as the message.
    if (m_typeName == null) {
      throw new IllegalArgumentException(String.valueOf(type));
    }
  }

  public Token cast(Token token) throws XQueryException {
    // The simple-token check runs only when runtime debugging is on; otherwise a token that is not
    // an AtomicToken fails with a class cast exception on the next line.
    if (XQRL.DEBUG_RUNTIME && !Token.Kind.isSimple(token)) 
      throw new IllegalArgumentException();
    AtomicToken at = (AtomicToken) token;
    String lex = at.serialize(true);

    // The namespace context is read from the static context on each call rather than held from
    // construction.
    return m_validator.validate
      (lex, m_typeName, m_tokenFactory,  m_staticContext.getNamespaceContext());
  }

}
