/*
 * Casts an atomic token to base64Binary. A base64Binary token is returned as is, and a hexBinary
 * token is rebuilt from its raw bytes. Any other kind is serialized and parsed by the validator.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.HexBinaryToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class Base64BinaryCast extends AbstractCast
{
  public Base64BinaryCast(SimpleXMLValidator validator, TokenFactory tf)
  {
    super(validator,tf);
  }

  public final Token cast(Token atomic) throws XQueryException
  {
    // When runtime debugging is on, a non-simple token is rejected at once with an
    // IllegalArgumentException.
    if (XQRL.DEBUG_RUNTIME)
    {
      if (!Token.Kind.isSimple(atomic))
        throw new IllegalArgumentException();
    }

    switch (atomic.getKind())
    {
    case Token.Kind.BASE64BINARY: // already base64Binary
      return atomic;
    case Token.Kind.HEXBINARY:
      // Both binary kinds carry raw bytes, so the bytes are reused directly with no text round
      // trip.
      byte[] value = ((HexBinaryToken)atomic).getHexBinaryValue();
      return m_tokenFactory.createBase64(value);
    default:
      return m_validator.validate(((AtomicToken) atomic).serialize(), 
                                  XMLSchemaType.BASE64BINARY,
                                  m_tokenFactory);
    }
  }
}
