/*
 * Mirrors the double token logic for single-precision values: cross-kind equality through exact
 * BigDecimal expansions with NaN and infinities settled first, a hash that folds -0.0f into 0.0f,
 * and text output chosen by magnitude. Zero output and the scientific template come from
 * BEA_DoubleToken, the template with a 7-digit mantissa. Decimal text starts from Float.toString,
 * so its digits reflect float precision.
 */
package oracle.xml.xquery.tokens.common;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Abstract base class for FloatToken implementations.
 */
abstract public class BEA_FloatToken
    extends BEA_AtomicToken
    implements FloatToken {

  final public int hashCode() {
    return hashCode(this);
  }

  /**
   * Like equals(), this treats 0.0f and -0.0f alike, so those equal tokens hash the same.
   */
  static public int hashCode(FloatToken floatToken) {
    float f = floatToken.getFloatValue();
    return Float.floatToIntBits(f == 0.0f ? 0.0f : f);
  }

  final public boolean equals(Object other) {
    return equals(this, other);
  }

  static public boolean equals(FloatToken floatToken, Object other) {
    if (floatToken == other) return true;

    if (!(other instanceof Token))
      return false;

    Token otherToken = (Token) other;
    float floatValue = floatToken.getFloatValue();

    switch (otherToken.getKind()) {
      case Token.Kind.DECIMAL :
        BigDecimal value = ((DecimalToken) otherToken).getDecimalValue();

        // Exact binary value of the float is compared, so 0.1f does not equal the decimal 0.1; NaN
        // or an infinity never equals a decimal.
        if (Float.isNaN(floatValue) || Float.isInfinite(floatValue)) return false;
        return value.compareTo(new BigDecimal(floatValue)) == 0;

      case Token.Kind.INTEGER :
        BigInteger bigInteger =
          ((IntegerToken) otherToken).getIntegerValue();

        if (Float.isNaN(floatValue) || Float.isInfinite(floatValue)) return false;
        // Widening the integer keeps the comparison exact; 16777217 does not equal 16777216.0f,
        // the float it would round to.
        return new BigDecimal(bigInteger).compareTo(new BigDecimal(floatValue)) == 0;

      case Token.Kind.FLOAT :
        float otherFloatValue = ((FloatToken) otherToken).getFloatValue();
        // The float widens to double unchanged, so these NaN checks hold; NaN equals NaN, and 0.0f
        // equals -0.0f through ==.
        return Double.isNaN(otherFloatValue) ? Double.isNaN(floatValue)
                                             : otherFloatValue == floatValue;

      case Token.Kind.DOUBLE :
        double doubleValue = ((DoubleToken) otherToken).getDoubleValue();

        // Special doubles are settled before BigDecimal, which cannot represent them: NaN matches
        // only NaN, each infinity only the same sign.
        if (Double.isNaN(doubleValue)) {
          return Float.isNaN(floatValue);
        } else if (Double.NEGATIVE_INFINITY == doubleValue) {
          return Float.NEGATIVE_INFINITY == floatValue;
        } else if (Double.POSITIVE_INFINITY == doubleValue) {
          return Float.POSITIVE_INFINITY == floatValue;
        }

        if (Float.isNaN(floatValue) || Float.isInfinite(floatValue)) return false;
        // Both sides become exact binary expansions, so 0.5f equals 0.5 but 0.1f does not equal
        // the double 0.1.
        return new BigDecimal(floatValue).compareTo(new BigDecimal(doubleValue)) == 0;

      default :
        return false;
    }
  }

  final public short getKind()  {
    return Token.Kind.FLOAT;
  }

  abstract public float getFloatValue();

  public XQueryType getXQueryType(Context context) {
    return XQueryType.FLOAT;
  }

  final public String serialize(boolean normalizedForm) {
    return serialize(getFloatValue(), normalizedForm);
  }

  public static String serialize(float d, boolean normalizedForm) {
    if (Float.isNaN(d)) {
      return "NaN";
    }

    float abs = Math.abs(d);
    if (abs >= 0.000001f) {
      // Same thresholds as the double form: 250.5f gives "250.5" outside normalized form, while
      // 2.5E6f or any normalized value goes to serializeScientific.
      if (normalizedForm || abs >= 1000000.0f) {
        if (abs == Float.POSITIVE_INFINITY) {
          return (d == Float.POSITIVE_INFINITY) ? "INF" : "-INF";
        } else {
          return serializeScientific(d);
        }
      } else {
        return serializeDecimalOrInteger(d);
      }
    } else if (abs == 0) {
      // Float.compare tells -0.0f (-1) from 0.0f (0) so the sign survives.
      return BEA_DoubleToken.serializeZero(Float.compare(d, 0.0f), normalizedForm);
    } else {
      return serializeScientific(d);
    }
  }

  private static String serializeDecimalOrInteger(float d) {
    // Only magnitudes below 1000000 reach here, so the cast fits an int; 3.0f prints "3".
    int i = (int) d;
    return (i == d) ? Integer.toString(i) : serializeDecimal(d);
  }

  private static String serializeDecimal(float d) {
    // Float.toString gives exponent form for small values, such as "1.0E-4"; BigDecimal parses it,
    // toPlainString yields "0.00010", and fixZeros trims that to "0.0001".
    return BEA_DecimalToken.serialize(new BigDecimal(Float.toString(d)), false);
  }

  private static final DecimalFormat SCIENTIFIC_FORMAT =
      BEA_DoubleToken.createScientificFormat(7, XQRL.FLOAT_TO_STRING_ROUNDING);

  private static String serializeScientific(float d) {
    DecimalFormat format = (DecimalFormat) SCIENTIFIC_FORMAT.clone();
    attemptToLowerPercision(d, format);
    return format.format(d);
  }

  /**
   * Parses back with Float.valueOf, so digits are dropped while the text still reads as the same
   * float, down to one fraction digit.
   */
  private static void attemptToLowerPercision(float d, DecimalFormat format) {
    while (true) {
      int current = format.getMaximumFractionDigits();
      if (current == 1) {
        break;
      }
      format.setMaximumFractionDigits(current - 1);
      if (Float.valueOf(format.format(d)) != d) {
        format.setMaximumFractionDigits(current);
        break;
      }
    }
  }

}
