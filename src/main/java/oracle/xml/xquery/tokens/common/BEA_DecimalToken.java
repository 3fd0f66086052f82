/*
 * Gives decimal tokens their equality, hashing and text form, with static versions usable on any
 * DecimalToken. equals compares the exact BigDecimal value with decimal, integer, float or double
 * tokens. hashCode reduces the value to float bits so numerically equal tokens of those kinds can
 * hash alike. serialize renders toPlainString output and trims its zeros through fixZeros.
 */
package oracle.xml.xquery.tokens.common;

import java.math.BigDecimal;

import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Abstract base class for DecimalToken implementations.
 */
abstract public class BEA_DecimalToken
    extends BEA_AtomicToken
    implements DecimalToken {

  final public int hashCode() {
    return hashCode(this);
  }

  static public int hashCode(DecimalToken decimal) {
    BigDecimal value  = decimal.getDecimalValue();

    // Values that differ only past float precision collide, which hashing permits; the decimal 2.5
    // and the double 2.5 both map to 2.5f and hash the same.
    return Float.floatToIntBits(value.floatValue());
  }

  final public boolean equals(Object other) {
    return equals(this, other);
  }

  static public boolean equals(DecimalToken decimal, Object other) {
    if (decimal == other) return true;

    if (!(other instanceof Token))
      return false;

    Token otherToken = (Token) other;
    BigDecimal value = decimal.getDecimalValue();

    switch (otherToken.getKind()) {
      case Token.Kind.DECIMAL :
        return value.compareTo(((DecimalToken) otherToken).getDecimalValue()) == 0;

      case Token.Kind.INTEGER :
        IntegerToken integer = (IntegerToken) otherToken;

        return value.compareTo(new BigDecimal(integer.getIntegerValue())) == 0;

      case Token.Kind.FLOAT :
        float floatValue = ((FloatToken) otherToken).getFloatValue();

        // NaN and the infinities have no decimal value, so they never equal a decimal; new
        // BigDecimal would throw on them.
        if (Float.isNaN(floatValue) || Float.isInfinite(floatValue)) {
          return false;
        }

        // The float's exact binary value is used, so 0.5f matches 0.5 but 0.1f does not match 0.1.
        return value.compareTo(new BigDecimal(floatValue)) == 0;

      case Token.Kind.DOUBLE :
        double doubleValue = ((DoubleToken) otherToken).getDoubleValue();

        if (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue)) {
          return false;
        }

        return value.compareTo(new BigDecimal(doubleValue)) == 0;

      default :
        return false;
    }
  }

  final public short getKind() {
    return Token.Kind.DECIMAL;
  }

  abstract public BigDecimal getDecimalValue();

  public XQueryType getXQueryType(Context context) {
    return XQueryType.DECIMAL;
  }

  final public String serialize(boolean normalizedForm) {
    return serialize(getDecimalValue(), normalizedForm);
  }

  static public String serialize(BigDecimal decimal, boolean normalizedForm) {
    String asStr = decimal.toPlainString();
    return fixZeros(asStr, normalizedForm);
  }

  /**
   * Without a dot only leading zeros go, keeping at least one digit ("007" gives "7", "000" gives
   * "0"); with a dot, leading zeros before it and trailing zeros after it are trimmed, so
   * "0012.500" becomes "12.5".
   */
  private static String fixZeros(String str, boolean normalizedForm) {
    int firstZero;
    int lastZero;
    int dotPos = str.indexOf('.');

    if (dotPos < 0) {
      int len = str.length();
      firstZero = 0;
      //skip initial zeroes
      while (firstZero + 1 < len && str.charAt(firstZero) == '0') {
        firstZero++;
      }
      str = str.substring(firstZero);
      if (normalizedForm) {
        //normalized form floats have to have floating point character
        str +=".0";
      }
      return str;
    }
    //Find number of non-meaningful leading zeros.
    for (firstZero = 0; firstZero + 1 < dotPos && str.charAt(firstZero) == '0'; firstZero++) {
      ;
    }

    //We don't skip the very last zero after the dot if it's the only one.
    for (lastZero = str.length() - 1; lastZero - 1 > dotPos
        && str.charAt(lastZero) == '0'; lastZero--) {
      ;
    }
    //Outside normalized form a lone trailing zero is dropped together with the dot.
    if (str.charAt(lastZero) == '0' && !normalizedForm) {
      // Steps back over both the zero and the dot: "3.000" trims to "3.0", then to "3"; in
      // normalized form it stays "3.0".
      lastZero -= 2;
    }

    return str.substring(firstZero, lastZero + 1);
  }
}
