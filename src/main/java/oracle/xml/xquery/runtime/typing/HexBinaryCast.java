/*
 * Converts atomic tokens to xs:hexBinary. Hex tokens pass through unchanged, and base64 tokens are
 * rebuilt around their decoded bytes. Any other kind is serialized and validated as a hexBinary
 * lexical form by the shared validator.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Base64Token;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class HexBinaryCast extends AbstractCast
{
   /**
    * Constructor.
    */
   public HexBinaryCast (SimpleXMLValidator val, TokenFactory factory)
   {
      super(val, factory);
   }

   /**
    * Performs the cast.
    */
   @Override
   public final Token cast (Token token) throws XQueryException
   {
      if (XQRL.DEBUG_RUNTIME)
         if (!Token.Kind.isSimple(token))
            throw new IllegalArgumentException();

      switch (token.getKind())
      {
      case Token.Kind.HEXBINARY:
         return token;

      case Token.Kind.BASE64BINARY:
         // Both binary types hold raw bytes, so the bytes move across without being re-encoded as
         // text.
         byte[] raw = ((Base64Token)token).getBase64Value();
         return m_tokenFactory.createHexBinary(raw);

      default:
         // For any other kind, the string form must itself be valid hexBinary text, or the
         // validator rejects it.
         return m_validator.validate(((AtomicToken)token).serialize(),
                                     XMLSchemaType.HEXBINARY, m_tokenFactory);
      }
   }
}
