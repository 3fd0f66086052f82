/*
 * Converts atomic tokens to xs:float tokens. The static doCast handles doubles, floats and
 * booleans directly. Every other kind is serialized and parsed through fromString, which also
 * serves callers that already hold a string.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLValidatorUtil;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

public class FloatCast extends AbstractCast
{
   /**
    * Constructor.
    */
   public FloatCast (SimpleXMLValidator val, TokenFactory factory)
   {
      super(val, factory);
   }

   /**
    * Performs the cast.
    */
   @Override
   public Token cast (Token token) throws XQueryException
   {
      if (XQRL.DEBUG_RUNTIME)
         if (!Token.Kind.isSimple(token))
            throw new IllegalArgumentException();

      return doCast((AtomicToken)token, m_tokenFactory);
   }

   public static FloatToken doCast (AtomicToken tok, TokenFactory tf) throws XQueryException
   {
      switch (tok.getKind())
      {
      case Token.Kind.DOUBLE:
         // The factory builds the float token from the double value.
         return tf.createFloat(((DoubleToken)tok).getDoubleValue());

      case Token.Kind.FLOAT:
         // The input is already a float, so the same token is returned.
         return (FloatToken)tok;

      case Token.Kind.BOOLEAN:
         // True maps to 1.0 and false maps to 0.0.
         if (((BooleanToken)tok).getBooleanValue())
            return tf.createFloat(1.0);
         else
            return tf.createFloat(0.0);

      default:
         // Unlike DoubleCast, no kind raises a type error here; every remaining kind goes through
         // its string form, so any rejection comes from the float validator.
         return FloatCast.fromString(tok.serialize(), tf);
      }
   }

   /**
    *
    * @param raw the String to cast from
    */
   public static FloatToken fromString (String raw, TokenFactory tf) throws XQueryException
   {
      // The lexical form is validated, then mapped under the FLOAT profile into a token from the
      // given factory.
      return (FloatToken)XMLValidatorUtil.mapFloat(XMLBeansUtil.validateFloat(raw),
                                                   XQueryType.FLOAT.profile(),
                                                   tf);
   }
}
