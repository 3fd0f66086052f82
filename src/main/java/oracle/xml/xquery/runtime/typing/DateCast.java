/*
 * Casts an atomic token to xs:date. A date is returned as is, and a dateTime is converted in value
 * space through getDateWithTimezone. Every other kind is serialized and parsed by the validator
 * against the date type.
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

public class DateCast extends AbstractCast
{
  public DateCast(SimpleXMLValidator validator, TokenFactory tf)
  {
    super(validator,tf);
  }

  public final Token cast(Token atomic) throws XQueryException
  {
    if (XQRL.DEBUG_RUNTIME)
    {
      if (!Token.Kind.isSimple(atomic))
        throw new IllegalArgumentException();
    }

    switch (atomic.getKind())
    {
    case Token.Kind.DATE: // already date
      return atomic;
    case Token.Kind.DATETIME:
      DateTime datetime = ((DateTimeToken)atomic).getDateTimeValue(); 
      // The date value comes straight from the parsed dateTime, with no text round trip.
      return m_tokenFactory.createDate(datetime.getDateWithTimezone());
    default:
      // Strings, untyped values and any other kind go to the validator, which decides whether the
      // text is a valid date.
      return m_validator.validate(((AtomicToken) atomic).serialize(), 
                                  XMLSchemaType.DATE,
                                  m_tokenFactory);
    }
  }
}
