package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.GYear;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

/**
 * Casts to xs:gYear: tokens already of that type pass through, date and dateTime values keep
 * their year and timezone, and anything else is validated from its string form.
 */
public class YearCast extends AbstractCast {

  public YearCast(SimpleXMLValidator validator, TokenFactory tokenFactory) {
    super(validator, tokenFactory);
  }

  public final Token cast(Token token) throws XQueryException {
    // This check runs only in debug builds. A non-simple token is a caller error, not a cast
    // error.
    if (XQRL.DEBUG_RUNTIME && !Token.Kind.isSimple(token)) 
      throw new IllegalArgumentException();

    switch (token.getKind()) {
    case Token.Kind.GYEAR: // already of the target type
      return token;
    case Token.Kind.DATE:
      {
        // Only the year and timezone are kept; the month and day are dropped.
        Date date = ((DateToken)token).getDateValue();
        return m_tokenFactory.createYear(
          new GYear(date.getYear(), date.getTimezone()));
      }
    case Token.Kind.DATETIME:
      {
        DateTime datetime = ((DateTimeToken)token).getDateTimeValue();
        return m_tokenFactory.createYear(
          new GYear(datetime.getYear(), datetime.getTimezone()));
      }
    default:
      // Other kinds are cast through their serialized text, so the validator decides what is
      // accepted and raises the error for bad text.
      AtomicToken at = (AtomicToken) token;    
      return m_validator.validate
        (at.serialize(), XMLSchemaType.GYEAR, m_tokenFactory);
    }
  }
}
