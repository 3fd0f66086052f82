/*
 * Casts an atomic token to xs:gMonth. A gMonth token is returned as it is. Date and dateTime
 * tokens are converted directly, keeping only their month and timezone. Any other token is
 * serialized and parsed by the schema validator as a gMonth literal.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.GMonth;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class MonthCast extends AbstractCast {
  public MonthCast(SimpleXMLValidator validator, TokenFactory tokenFactory) {
    super(validator, tokenFactory);
  }

  public final Token cast(Token token) throws XQueryException {
    if (XQRL.DEBUG_RUNTIME && !Token.Kind.isSimple(token)) 
      throw new IllegalArgumentException();
    switch (token.getKind()) {
    case Token.Kind.GMONTH: // already of the target type
      return token;
    case Token.Kind.DATE:
      {
        // Year and day are dropped; for example, a date in May with timezone +02:00 becomes a
        // gMonth of month 5 with timezone +02:00.
        Date date = ((DateToken)token).getDateValue();
        return m_tokenFactory.createMonth(
          new GMonth(date.getMonth(), date.getTimezone()));
      }
    case Token.Kind.DATETIME:
      {
        DateTime datetime = ((DateTimeToken)token).getDateTimeValue();
        return m_tokenFactory.createMonth(
          new GMonth(datetime.getMonth(), datetime.getTimezone()));
      }
    // Strings, untypedAtomic and every other kind take the lexical path, and the validator's parse
    // of the serialized text decides whether the cast succeeds.
    default:
      AtomicToken at = (AtomicToken) token;    
      return m_validator.validate
        (at.serialize(), XMLSchemaType.GMONTH, m_tokenFactory);
    }
  }
}
