/*
 * Converts atomic tokens to xs:integer. cast dispatches on token kind: decimals, floats and
 * doubles go through static helpers that truncate toward zero. Those helpers build a long-based
 * token when the value fits in a long and a BigInteger-based one otherwise. Booleans become 1 or
 * 0, integer subtypes are rebuilt as plain integers, and every other kind is serialized and parsed
 * by fromString.
 */
package oracle.xml.xquery.runtime.typing;

import java.math.BigDecimal;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLValidatorUtil;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.common.BEA_DoubleToken;
import oracle.xml.xquery.tokens.common.BEA_FloatToken;
import oracle.xml.xquery.tokens.common.BEA_QNameToken;
import oracle.xml.xquery.types.XQueryType;

public class IntegerCast extends AbstractCast
{
   /** Maximum value that Java HW integer can represent. */
   private final static BigDecimal MAX_LONG = BigDecimal.valueOf(Long.MAX_VALUE);

   /** Minimum value that Java HW integer can represent. */
   private final static BigDecimal MIN_LONG = BigDecimal.valueOf(Long.MIN_VALUE);

   /**
    * Constructor.
    */
   public IntegerCast (SimpleXMLValidator val, TokenFactory factory)
   {
      super(val, factory);
   }

   /**
    * Performs conversion of the passed token into the target type.
    *
    * @param token
    *    Token which is expected to be an instance of a consistent AtomicType.
    * @return
    *    Token representing <em>Value</em>.
    */
   @Override
   public Token cast (Token token) throws XQueryException
   {
      if (XQRL.DEBUG_RUNTIME)
         if (!Token.Kind.isSimple(token))
            throw new IllegalArgumentException();

      switch (token.getKind())
      {
      case Token.Kind.DECIMAL:
         return IntegerCast.fromDecimal(((DecimalToken)token).getDecimalValue(),
                                               m_tokenFactory);

      case Token.Kind.INTEGER: // integer or one of its subtypes
         // The INTEGER kind also covers subtypes. When the type name is not exactly xs:integer, a
         // fresh token is built from the value, so an xs:short of 5 becomes an xs:integer of 5. An
         // exact xs:integer is returned unchanged.
         if (!BEA_QNameToken.qualifiedNameEquals(XQueryType.INTEGER.name(),
                                                 token.getTypeQName()))
         {
            return m_tokenFactory.createInteger(
                     ((IntegerToken)token).getIntegerValue());
         }
         return token;

      case Token.Kind.FLOAT:
         return IntegerCast.fromFloat(((FloatToken)token).getFloatValue(),
                                              m_tokenFactory);

      case Token.Kind.DOUBLE:
         return IntegerCast.fromDouble(((DoubleToken)token).getDoubleValue(),
                                               m_tokenFactory);

      case Token.Kind.BOOLEAN:
         // return 1 for true, 0 for false.
         if (((BooleanToken)token).getBooleanValue())
            return m_tokenFactory.createInteger(1L);
         else
            return m_tokenFactory.createInteger(0L);

      default:
         // reduce strings to a canonical representation before casting
         return IntegerCast.fromString(((AtomicToken)token).serialize(),
                                               m_tokenFactory);
      }
   }

   public static Token fromFloat(float val, TokenFactory tf)
   throws XQueryException
   {
      // NaN and the infinities have no integer value, so they raise BAD_LEX_VAL with the float's
      // lexical form.
      if (Float.isNaN(val) || Float.isInfinite(val))
         throw XQueryDynamicException.BAD_LEX_VAL.create(
                              BEA_FloatToken.serialize(val, false));

      // Values beyond the long range take the BigDecimal path, so 1.0E19 becomes an exact
      // BigInteger. In-range values are truncated by the long cast, so 3.9 gives 3 and -3.9 gives
      // -3.
      if (val > Long.MAX_VALUE || val < Long.MIN_VALUE)
         return tf.createInteger(BigDecimal.valueOf(val).toBigInteger());
      else
         return tf.createInteger((long)val);
   }

   public static Token fromDouble(double val, TokenFactory tf)
   throws XQueryException
   {
      if (Double.isNaN(val) || Double.isInfinite(val))
         throw XQueryDynamicException.BAD_LEX_VAL.create(
                              BEA_DoubleToken.serialize(val, false));

      // Same split as fromFloat: an out-of-range double goes through BigDecimal to a BigInteger,
      // and any other value is truncated by the long cast.
      if (val > Long.MAX_VALUE || val < Long.MIN_VALUE)
         return tf.createInteger(BigDecimal.valueOf(val).toBigInteger());
      else
         return tf.createInteger((long)val);
   }

   public static Token fromDecimal(BigDecimal val, TokenFactory tf)
   {
      // Example: 12.7 is within the bounds and longValue truncates it to 12, while 1E20 exceeds
      // MAX_LONG and is truncated through toBigInteger instead.
      if (val.compareTo(MAX_LONG) > 0 || val.compareTo(MIN_LONG) < 0)
         return tf.createInteger(val.toBigInteger());
      else
         return tf.createInteger(val.longValue());
   }

   public static Token fromString(String val, TokenFactory tf)
   throws XQueryException
   {
      // The lexical form is validated as an integer, then mapped under the INTEGER profile into a
      // token from the given factory.
      return XMLValidatorUtil.mapInteger(XMLBeansUtil.validateInteger(val),
                                  XQueryType.INTEGER.profile(), tf);
   }
}
