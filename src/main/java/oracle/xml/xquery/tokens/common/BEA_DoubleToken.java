/*
 * Implements equality, hashing and XQuery text output for double tokens, with static forms that
 * the float token code reuses. equals uses exact BigDecimal expansions for mixed kinds and matches
 * NaN only with NaN. serialize picks by magnitude among NaN and INF literals, a signed zero, plain
 * text for magnitudes from 0.000001 up to but not including 1000000, and scientific notation
 * otherwise or whenever normalized form is asked for. Scientific output uses a shared 18-digit
 * DecimalFormat template, copied per call and trimmed to the fewest fraction digits that still
 * read back as the same double.
 */
package oracle.xml.xquery.tokens.common;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Abstract base class for DoubleToken implementations.
 */
abstract public class BEA_DoubleToken
    extends BEA_AtomicToken
    implements DoubleToken {

  final public int hashCode() {
    return hashCode(this);
  }

  static public int hashCode(DoubleToken doubleToken) {
    // Casts to float to match the hashes of the decimal and float tokens, which equals() can treat
    // as equal; 0.0 and -0.0 hash alike.
    double d = doubleToken.getDoubleValue();
    return Float.floatToIntBits(d == 0.0 ? 0.0f : (float)d);
  }

  final public boolean equals(Object other) {
    return equals(this, other);
  }

  static public boolean equals(DoubleToken doubleToken, Object other) {
    if (doubleToken == other) return true;

    if (!(other instanceof Token))
      return false;

    Token otherToken = (Token) other;
    double doubleValue = doubleToken.getDoubleValue();

    switch (otherToken.getKind()) {
      case Token.Kind.DECIMAL :
        BigDecimal value = ((DecimalToken) otherToken).getDecimalValue();

        // Exact binary expansion of the double; NaN and the infinities have no decimal value and
        // never match.
        if (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue)) return false;
        return value.compareTo(new BigDecimal(doubleValue)) == 0;

      case Token.Kind.INTEGER :
        BigInteger bigInteger =
          ((IntegerToken) otherToken).getIntegerValue();

        if (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue)) return false;
        // The integer is widened to BigDecimal rather than the double narrowed, so large integers
        // compare exactly; 2^53+1 does not equal the double 2^53.
        return new BigDecimal(bigInteger).compareTo(new BigDecimal(doubleValue)) == 0;

      case Token.Kind.FLOAT :
        float floatValue = ((FloatToken) otherToken).getFloatValue();

        // Special values are settled first because BigDecimal cannot hold them: NaN matches only
        // NaN and each infinity only the same-signed one.
        if (Float.isNaN(floatValue)) {
          return Double.isNaN(doubleValue);
        } else if (Float.NEGATIVE_INFINITY == floatValue) {
          return Double.NEGATIVE_INFINITY == doubleValue;
        } else if ( Float.POSITIVE_INFINITY == floatValue) {
          return Double.POSITIVE_INFINITY == doubleValue;
        }

        if (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue)) return false;
        return new BigDecimal(doubleValue).compareTo(new BigDecimal(floatValue)) == 0;

      case Token.Kind.DOUBLE :
        double otherDoubleValue = ((DoubleToken) otherToken).getDoubleValue();

        // NaN equals NaN here, unlike with ==; 0.0 and -0.0 are equal through ==, which is why
        // hashCode folds them together.
        return Double.isNaN(otherDoubleValue) ? Double.isNaN(doubleValue)
                                              : otherDoubleValue == doubleValue;

      default :
        return false;
    }
  }

  final public short getKind() {
    return Token.Kind.DOUBLE;
  }

  abstract public double getDoubleValue();

  public XQueryType getXQueryType(Context context) {
    return XQueryType.DOUBLE;
  }

  final public String serialize(boolean normalizedForm) {
    return serialize(getDoubleValue(), normalizedForm);
  }

  public static String serialize (double d, boolean normalizedForm)
  {
    if (Double.isNaN(d)) {
      return "NaN";
    }

    double abs = Math.abs(d);
    if (abs >= 0.000001 ) {
      // With normalizedForm false, 1.5 gives "1.5" through serializeDecimalOrInteger, while 1.5
      // normalized, or 2500000.0 either way, goes to serializeScientific.
      if (normalizedForm || abs >= 1000000.0) {
        if (abs == Double.POSITIVE_INFINITY) {
          return (d == Double.POSITIVE_INFINITY) ? "INF" : "-INF";
        } else {
          return serializeScientific(d);
        }
      } else {
        return serializeDecimalOrInteger(d);
      }
    } else if (abs == 0) {
      // Double.compare tells -0.0 (result -1) from 0.0 (result 0), which == cannot do.
      return serializeZero(Double.compare(d, 0.0), normalizedForm);
    } else {
      return serializeScientific(d);
    }
  }

  static String serializeZero(int cmpresult, boolean normalizedForm) {
    if (cmpresult == 0) {
      return normalizedForm ? "0.0E0" : "0";
    }

    return normalizedForm ? "-0.0E0" : "-0";
  }

  private static final DecimalFormat SCIENTIFIC_FORMAT =
      createScientificFormat(18, XQRL.DOUBLE_TO_STRING_ROUNDING);

  /**
   * Builds "0.0", then mantissa-1 '#' signs, then "E0", allowing at least one and at most mantissa
   * fraction digits; 18 gives 17 '#'. US symbols keep the separator a '.', so the output parses
   * with Double.valueOf under any default locale.
   */
  static DecimalFormat createScientificFormat(int mantissa, RoundingMode roundingMode) {
    int nSharps = mantissa - 1;
    StringBuilder pattern = new StringBuilder(nSharps + 5);
    pattern.append("0.0");
    for (int i = 0; i < nSharps; i++) {
      pattern.append('#');
    }
    pattern.append("E0");

    DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
    format.setRoundingMode(roundingMode);
    return format;
  }

  private static String serializeDecimalOrInteger(double d) {
    // Only magnitudes under 1000000 arrive here, so the int cast cannot overflow; 2.0 prints as
    // "2" and 2.5 falls through to decimal text.
    int i = (int) d;
    return (i == d) ? Integer.toString(i) : serializeDecimal(d);
  }

  private static String serializeDecimal(double d) {
      // BigDecimal.valueOf takes Double.toString's shortest digits, so 0.1 prints as "0.1" rather
      // than its full binary expansion.
      return BEA_DecimalToken.serialize(BigDecimal.valueOf(d), false);
  }

  private static String serializeScientific(double d) {
    // Copies the template because attemptToLowerPercision changes its maximum fraction digits; the
    // shared instance keeps full precision.
    DecimalFormat format = (DecimalFormat) SCIENTIFIC_FORMAT.clone();
    attemptToLowerPercision(d, format);
    return format.format(d);
  }

  /**
   * Drops fraction digits one at a time until a drop would change the parsed value, then restores
   * the last good count, never going below one. For 12500000.0 it settles on two digits, since
   * "1.2E7" or "1.3E7" would not read back as the same number, giving "1.25E7".
   */
  private static void attemptToLowerPercision(double d, DecimalFormat format) {
    while (true) {
      int current = format.getMaximumFractionDigits();
      if (current == 1) {
        break;
      }
      format.setMaximumFractionDigits(current - 1);
      if (Double.valueOf(format.format(d)) != d) {
        format.setMaximumFractionDigits(current);
        break;
      }
    }
  }

}
