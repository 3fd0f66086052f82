/*
 * Converts atomic tokens to xs:double tokens. cast runs an optional debug check on the input and
 * hands it to the static doCast, which picks a route by token kind. Strings, untyped values,
 * decimals and integers are serialized and re-parsed through fromString. Floats are widened,
 * booleans become 1.0 or 0.0, and doubles are returned as they are. Any other kind raises a type
 * error. fromDecimal reuses the same lexical path with the basic token factory.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLValidatorUtil;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

public class DoubleCast extends AbstractCast
{
   /**
    * Constructor.
    */
   public DoubleCast (SimpleXMLValidator val, TokenFactory factory)
   {
      super(val, factory);
   }

   /**
    * Performs the cast.
    */
   @Override
   public Token cast (Token token) throws XQueryException
   {
      // The simple-kind check runs only when XQRL.DEBUG_RUNTIME is set; otherwise the caller must
      // pass a simple token, because the next line casts it straight to AtomicToken.
      if (XQRL.DEBUG_RUNTIME)
         if (!Token.Kind.isSimple(token))
            throw new IllegalArgumentException();

      return doCast((AtomicToken)token, m_tokenFactory);
   }

   public static DoubleToken doCast (AtomicToken tok, TokenFactory tf) throws XQueryException
   {
      switch (tok.getKind())
      {
      // Untyped atomic and string values share the lexical path with decimal and integer.
      case Token.Kind.UNTYPEDATOMIC:
      case Token.Kind.STRING:
      case Token.Kind.DECIMAL:
      case Token.Kind.INTEGER:
         // All four kinds are turned into text and parsed by the double validator, so a decimal or
         // an integer is checked and mapped exactly as the equivalent string would be.
         return DoubleCast.fromString(tok.serialize(), tf);

      case Token.Kind.DOUBLE:
         // The input is already a double, so the same token object is returned and no new token is
         // created.
         return (DoubleToken)tok;

      case Token.Kind.FLOAT:
         // Widening a float to a double is exact in Java, so no lexical round trip is needed.
         return tf.createDouble( ((FloatToken)tok).getFloatValue());

      case Token.Kind.BOOLEAN:
         // True maps to 1.0 and false maps to 0.0.
         if (((BooleanToken)tok).getBooleanValue())
            return tf.createDouble(1.0);
         else
            return tf.createDouble(0.0);

      default:
         // Any kind without a route, for example a date, fails with BAD_TYPE carrying the
         // canonical name of the token's type.
         throw XQueryTypeException.BAD_TYPE.create(tok.getTypeQName().canonicalString());
      }
   }

   /**
    *
    * @param raw the String to cast from
    */
   public static DoubleToken fromString (String raw, TokenFactory tf)
   throws XQueryException
   {
      // validateDouble checks the lexical form, and mapDouble builds the token under the DOUBLE
      // profile with the given factory; the result is then treated as a DoubleToken.
      return (DoubleToken)XMLValidatorUtil.mapDouble(XMLBeansUtil.validateDouble(raw),
                                                     XQueryType.DOUBLE.profile(),
                                                     tf);
   }

   /**
    *
    * @param dec the Decimal to cast from
    */
   public static DoubleToken fromDecimal(DecimalToken dec)
   throws XQueryException
   {
      // No factory is passed in here, so the shared BasicTokenFactory instance builds the result.
      return DoubleCast.fromString(dec.serialize(), BasicTokenFactory.INSTANCE);
   }
}
