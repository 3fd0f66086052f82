/*
 * Casts an atomic token to xs:dayTimeDuration and implements Cast directly rather than extending
 * AbstractCast. A DURATION token keeps only its day-time part. Every other kind is serialized and
 * passed to castString.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class DayTimeDurationCast implements Cast
{
  private final TokenFactory m_tokenFactory;
  private final SimpleXMLValidator m_validator;
  
  public DayTimeDurationCast(SimpleXMLValidator validator, TokenFactory tf)
  {
    m_validator    =  validator;
    m_tokenFactory = tf;
  }
  
  public final Token cast(Token token) throws XQueryException
  {
    if (XQRL.DEBUG_RUNTIME)
    {
      if (!Token.Kind.isSimple(token))
        throw new IllegalArgumentException(token.toString());
    }
    
    if (token.getKind() == Token.Kind.DURATION)
    {
      DayTimeDuration value =
        ((DurationToken) token).getDurationValue().getDayTime();
      return m_tokenFactory.createDayTimeDuration(value);
    }
    else
    {
      // Every kind other than DURATION takes the text path, even when it may already hold a
      // duration.
      return castString(((AtomicToken)token).serialize());
    }
  }
  
  /**
   * Validates the text as a dayTimeDuration, then builds a new dayTimeDuration token from the
   * day-time part of the result.
   */
  public final Token castString(String value)
    throws XQueryException
  {
    Token atom = null;

    try
    {
      atom = m_validator.validate(value,
                                  XMLSchemaType.DAYTIMEDURATION,
                                  m_tokenFactory);
    }
    catch (XQueryDynamicException qe)
    {
      // The validator's dynamic error becomes a cast error naming the input text and the target
      // type. Any other XQueryException passes through unchanged.
      throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(value,
              XMLSchemaType.DAYTIMEDURATION.getName());
    }
    // The validated token is cast to DurationToken, so the value returned is always a
    // dayTimeDuration token made by the factory.
    DayTimeDuration dt =
      ((DurationToken) atom).getDurationValue().getDayTime();
    return m_tokenFactory.createDayTimeDuration(dt);
  }
}
