/*
 * Casts an atomic token to xs:dateTime. A date is widened through asDateTime and a dateTime is
 * returned unchanged. Every other kind is serialized and validated as a dateTime.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public final class DateTimeCast extends AbstractCast
{
  public DateTimeCast(SimpleXMLValidator validator, TokenFactory tf)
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
    case Token.Kind.DATE:
      Date date = ((DateToken) atomic).getDateValue();
      // The conversion works on the value, so the date's fields carry over without parsing any
      // text.
      DateTime value = date.asDateTime();
      return m_tokenFactory.createDateTime(value);
    case Token.Kind.DATETIME: // already dateTime
      return atomic;
    default:
      // Strings, untyped values and all other kinds are parsed again, so invalid text fails in the
      // validator.
      String lexicalForm = ((AtomicToken) atomic).serialize();
      return m_validator.validate(lexicalForm, XMLSchemaType.DATETIME, m_tokenFactory);

    }
  }
}
