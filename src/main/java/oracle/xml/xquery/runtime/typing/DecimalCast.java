/*
 * Casts an atomic token to xs:decimal. Decimals pass through, integers and booleans convert
 * directly, and finite doubles and floats convert to their exact binary value. All other kinds are
 * serialized and parsed by fromString.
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
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

public class DecimalCast extends AbstractCast
{
  public DecimalCast(SimpleXMLValidator validator, TokenFactory tf)
  {
    super(validator,tf);
  }

  public Token cast(Token atomic) throws XQueryException
  {
    if (XQRL.DEBUG_RUNTIME)
      {
        if (!Token.Kind.isSimple(atomic))
          throw new IllegalArgumentException();
      }
    switch (atomic.getKind())
      {
      case Token.Kind.DECIMAL: // already decimal
        return atomic;

      case Token.Kind.INTEGER:
        return m_tokenFactory.createDecimal((IntegerToken)atomic );

      case Token.Kind.DOUBLE:
        {
          double d = ((DoubleToken)atomic).getDoubleValue();
          // Infinity and NaN have no decimal value, so they are rejected as bad lexical values; a
          // double INF, for example, throws.
          if ( Double.isInfinite(d) || Double.isNaN(d))
          {
            throw XQueryDynamicException.BAD_LEX_VAL.create(String.valueOf(d));
          }
          BigDecimal bd;
          // new BigDecimal(double) keeps the exact binary value, so the double 0.1 becomes
          // 0.1000000000000000055511151231257827021181583404541015625.
          bd = new BigDecimal(Double.valueOf(d).doubleValue());
          return m_tokenFactory.createDecimal(bd);
        }

      case Token.Kind.FLOAT:
        {
          float f = ((FloatToken)atomic).getFloatValue();
          if (Float.isInfinite(f) || Float.isNaN(f))
            {
              throw XQueryDynamicException.BAD_LEX_VAL.create(String.valueOf(f));
            }
          BigDecimal bf;
          // The float is widened to double first, so its exact value is kept; for example, 0.1f
          // becomes 0.100000001490116119384765625.
          bf = new BigDecimal(Float.valueOf(f).floatValue());
          return m_tokenFactory.createDecimal(bf);
        }
        
      case Token.Kind.BOOLEAN:
        {
          boolean b = ((BooleanToken)atomic).getBooleanValue();
          // true becomes 1 and false becomes 0.
          return (b ? m_tokenFactory.createDecimal(new BigDecimal(1)) 
                    : m_tokenFactory.createDecimal(new BigDecimal(0)));
        }

      default:
        // Strings, untyped values and any other kind are parsed from their lexical form.
        return fromString(((AtomicToken)atomic).serialize(), m_tokenFactory);
      }
  }

  /**
   * Parses the text to a BigDecimal first, then mapDecimal builds the token under the decimal
   * type's profile.
   */
  public static Token fromString(String lexicalForm, TokenFactory tf) throws XQueryException
  {
    BigDecimal bd = XMLBeansUtil.validateDecimal(lexicalForm);
    return XMLValidatorUtil.mapDecimal(bd, XQueryType.DECIMAL.profile(), tf);
  }
}
