/*
 * Casts an atomic token to xs:gDay. A gDay is returned as is. A date or dateTime gives a gDay
 * built from its day and timezone, and any other kind is serialized and validated against the gDay
 * schema type.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.GDay;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class DayCast extends AbstractCast
{
  public DayCast(SimpleXMLValidator validator, TokenFactory tf)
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
    case Token.Kind.GDAY: // already gDay
      return atomic;
    case Token.Kind.DATE:
      Date date = ((DateToken)atomic).getDateValue();
      // Year and month are dropped; only the day and the timezone are kept.
      return m_tokenFactory.createDay(new GDay(date.getDay(),
                                                  date.getTimezone()));
    case Token.Kind.DATETIME:
      DateTime datetime = ((DateTimeToken)atomic).getDateTimeValue();
      // As in the date case, and the time of day is discarded too.
      return m_tokenFactory.createDay(new GDay(datetime.getDay(),
                                                  datetime.getTimezone()));
    default:
      // Text and other kinds are parsed again by the validator as a gDay lexical form.
      return m_validator.validate(((AtomicToken) atomic).serialize(), XMLSchemaType.GDAY, 
                                  m_tokenFactory);
    }
  }
}
