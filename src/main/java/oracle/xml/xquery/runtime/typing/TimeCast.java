/*
 * Casts an atomic token to xs:time. A time token is returned unchanged, and a dateTime token gives
 * its time part directly. Any other token, a date included, is serialized and parsed by the schema
 * validator as a time literal.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class TimeCast extends AbstractCast {
  public TimeCast(SimpleXMLValidator validator, TokenFactory tokenFactory) {
    super(validator, tokenFactory);
  }

  public final Token cast(Token token) throws XQueryException {
    if (XQRL.DEBUG_RUNTIME && !Token.Kind.isSimple(token)) 
      throw new IllegalArgumentException();
    switch (token.getKind()) {
    case Token.Kind.TIME: // already of the target type
      return token;
    case Token.Kind.DATETIME:
      // The date fields are dropped; only the value from getTime becomes the new time token.
      DateTime datetime = ((DateTimeToken)token).getDateTimeValue();
      return m_tokenFactory.createTime(datetime.getTime());
    default:
      AtomicToken at = (AtomicToken) token;    
      return m_validator.validate
        (at.serialize(), XMLSchemaType.TIME, m_tokenFactory);
    }
  }
}
