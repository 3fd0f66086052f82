package oracle.xml.xquery;

import javax.xml.xquery.XQException;

/**
 * The properties of a decimal format, used by fn:format-number. Characters are given as code
 * points.
 */
public interface OXQDecimalFormat {

    /**
     * Characters are int code points, not char, so characters outside the Basic Multilingual Plane
     * can be used.
     */
    int getDecimalSeparator();

    void setDecimalSeparator(int decimalSeparator);

    int getGroupingSeparator();

    void setGroupingSeparator(int groupingSeparator);

    int getExponentSeparator();

    void setExponentSeparator(int exponentSeparator);

    int getMinusSign();

    /**
     * Unlike most setters here, this one may reject its value with an XQException.
     */
    void setMinusSign(int minusSign) throws XQException;

    int getPercent();

    void setPercent(int percent);

    int getPerMille();

    void setPerMille(int perMille);

    int getZeroDigit();

    /**
     * Sets the zero digit, which must be a digit of value zero in Unicode.
     */
    void setZeroDigit(int zeroDigit) throws XQException;

    int getDigit();

    void setDigit(int digit);

    int getPatternSeparator();

    void setPatternSeparator(int patternSeparator);

    /**
     * Infinity and NaN are whole strings, not single code points.
     */
    String getInfinity();

    void setInfinity(String infinity);

    String getNan();

    void setNan(String nan);
}
