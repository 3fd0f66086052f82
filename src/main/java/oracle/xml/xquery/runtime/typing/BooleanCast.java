/*
 * Casts an atomic token to xs:boolean. A numeric value becomes false when it is zero, or NaN for
 * double and float, and true otherwise. String and untyped values are parsed by the validator, and
 * every other kind is a type error.
 */
package oracle.xml.xquery.runtime.typing;

import java.math.BigDecimal;
import java.math.BigInteger;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class BooleanCast extends AbstractCast
{ 
  public BooleanCast(SimpleXMLValidator validator, TokenFactory tf)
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
    case Token.Kind.BOOLEAN: // already boolean
      return atomic;
    case Token.Kind.DECIMAL:
    {
      java.math.BigDecimal i = ((DecimalToken)atomic).getDecimalValue();
      // compareTo is used because BigDecimal.equals also compares scale, so 0.00 would not equal
      // ZERO under equals and would wrongly give true.
      if (i.compareTo(BigDecimal.ZERO) == 0)
        return faulse();
      return troo();
    }
    case Token.Kind.INTEGER:
    {
      java.math.BigInteger i = ((IntegerToken)atomic).getIntegerValue();
      if (i.equals(BigInteger.ZERO))
        return faulse();
      return troo();
    }
    case Token.Kind.DOUBLE:
    {
      double v = ((DoubleToken)atomic).getDoubleValue();
      // Both +0 and -0 equal 0 here. NaN needs its own test because it compares unequal to
      // everything, so NaN gives false and 0.5 gives true.
      if (v == 0 || Double.isNaN(v)) return faulse();
      return troo();
    }
    case Token.Kind.FLOAT:
    {
      float v = ((FloatToken)atomic).getFloatValue();
      if (v == 0 || Float.isNaN(v)) return faulse();
      return troo();
    }
    // Only these two text kinds are parsed against the boolean schema type, and a bad lexical form
    // fails inside the validator.
    case Token.Kind.UNTYPEDATOMIC:
    case Token.Kind.STRING:
      return m_validator.validate(((AtomicToken) atomic).serialize(),
                                  XMLSchemaType.BOOLEAN, 
                                  m_tokenFactory);
    // Any other kind, such as a date or a binary value, has no boolean cast and raises BAD_TYPE
    // naming its type.
    default:
      throw XQueryTypeException.BAD_TYPE.create(atomic.getTypeQName().
                                                  canonicalString());
    }
  }

  /**
   * Both helpers build a new boolean token from the current factory.
   */
  private BooleanToken faulse()
  {
    return m_tokenFactory.createBoolean(false);
  }

  private BooleanToken troo()
  {
    return m_tokenFactory.createBoolean(true);
  }
}
