/*
 * Casts an atomic token to a numeric value. Float, double, decimal and integer tokens pass through
 * with their kind kept, and a boolean becomes a double. Any other token is serialized, parsed as
 * an xs:double and mapped to a token through the factory with the double profile.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLValidatorUtil;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

public class NumericCast extends AbstractCast {

  public NumericCast(SimpleXMLValidator validator, TokenFactory tokenFactory) {
    super(validator, tokenFactory);
  }

  public Token cast(Token token) throws XQueryException {
    if (XQRL.DEBUG_RUNTIME && !Token.Kind.isSimple(token)) 
      throw new IllegalArgumentException();
    switch (token.getKind()) {
    case Token.Kind.FLOAT:
      // These casts only narrow the static type; the same object is returned.
      return (FloatToken)token;
    case Token.Kind.DOUBLE:
      return (DoubleToken)token;
    case Token.Kind.DECIMAL:
      return (DecimalToken)token;
    case Token.Kind.INTEGER:
      return (IntegerToken)token;
    case Token.Kind.BOOLEAN:
      // For example, true yields the double 1.0 and false yields 0.0.
      if (((BooleanToken)token).getBooleanValue())
        return m_tokenFactory.createDouble((double)1);
      else
        return m_tokenFactory.createDouble((double)0);
    }
    // Only the kinds handled in the switch return inside it. Strings, untypedAtomic and every
    // other kind reach this lexical parse as double.
    String serXQItem = ((AtomicToken) token).serialize();
    Double d = XMLBeansUtil.validateDouble(serXQItem);
    return XMLValidatorUtil.mapDouble(d, XQueryType.DOUBLE.profile(),m_tokenFactory);
  }

}
