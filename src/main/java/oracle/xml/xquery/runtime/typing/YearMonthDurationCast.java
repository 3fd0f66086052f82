/*
 * Casts tokens to xs:yearMonthDuration. A duration token is cut down to its year-month part
 * directly. Every other token is serialized and parsed by castString, which validates the text and
 * rebuilds the result from the year-month part of the parsed value.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class YearMonthDurationCast implements Cast
{
  private final TokenFactory m_tokenFactory;
  private final SimpleXMLValidator m_validator;
  
  public YearMonthDurationCast(SimpleXMLValidator validator, TokenFactory tf)
  {
    m_validator    =  validator;
    m_tokenFactory = tf;
  }
  
  public final Token cast(Token token) throws XQueryException
  {
    // A non-simple token is rejected here only when the debug runtime checks are on.
    if (XQRL.DEBUG_RUNTIME)
    {
      if (!Token.Kind.isSimple(token))
        throw new IllegalArgumentException(token.toString());
    }
    
    // A general duration keeps only its year-month part. The day-time component is discarded.
    if (token.getKind() == Token.Kind.DURATION)
    {
      YearMonthDuration value =
        ((DurationToken) token).getDurationValue().getYearMonth();
      return m_tokenFactory.createYearMonthDuration(value);
    }
    else
    {
      return castString(((AtomicToken)token).serialize());
    }
  }
  
  /**
   * Parses text as yearMonthDuration. The result is always rebuilt as a year-month duration token.
   */
  public final Token castString(String value)
    throws XQueryException
  {
    Token atom = null;

    try
    {
      atom = m_validator.validate(value,
                                  XMLSchemaType.YEARMONTHDURATION,
                                  m_tokenFactory);
    }
    catch (XQueryDynamicException qe)
    {
      // Any dynamic validation failure is reported as a cast error that names the input text and
      // the target type, in place of the validator's own error.
      throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(value,
              XMLSchemaType.YEARMONTHDURATION.getName());
    }
    // Rebuilding from getYearMonth makes the result a year-month duration token, whichever
    // duration token the validator returned.
    YearMonthDuration dt =
      ((DurationToken) atom).getDurationValue().getYearMonth();
    return m_tokenFactory.createYearMonthDuration(dt);
  }
}
