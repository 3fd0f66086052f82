/*
 * Casts an atomic token to xs:gMonthDay. A gMonthDay token is returned as it is. Date and dateTime
 * tokens are converted directly, keeping month, day and timezone and dropping the year and any
 * time fields. Any other token is serialized and parsed by the schema validator as a gMonthDay
 * literal.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.GMonthDay;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class MonthDayCast extends AbstractCast {
  public MonthDayCast(SimpleXMLValidator validator, TokenFactory tokenFactory) {
    super(validator, tokenFactory);
  }

  public final Token cast(Token token) throws XQueryException {
    if (XQRL.DEBUG_RUNTIME && !Token.Kind.isSimple(token)) 
      throw new IllegalArgumentException();
    switch (token.getKind()) {
    case Token.Kind.GMONTHDAY: // already of the target type
      return token;
    case Token.Kind.DATE:
      {
        // For example, a date on the 17th of May with timezone Z becomes a gMonthDay of month 5,
        // day 17, timezone Z.
        Date date = ((DateToken)token).getDateValue();
        return m_tokenFactory.createMonthDay(
          new GMonthDay(date.getMonth(), date.getDay(), date.getTimezone()));
      }
    case Token.Kind.DATETIME:
      {
        DateTime datetime = ((DateTimeToken)token).getDateTimeValue();
        return m_tokenFactory.createMonthDay(
          new GMonthDay(
            datetime.getMonth(), datetime.getDay(), datetime.getTimezone()));
      }
    // Every kind not handled above goes through the validator, whose parse of the serialized text
    // decides whether the cast succeeds.
    default:
      AtomicToken at = (AtomicToken) token;    
      return m_validator.validate
        (at.serialize(), XMLSchemaType.GMONTHDAY, m_tokenFactory);
    }
  }
}
