/*
 * Holds the eleven settings of a decimal format: nine single code point symbols plus the infinity
 * and NaN strings. Values start from fixed defaults or are copied from another OXQDecimalFormat.
 * They change through the typed setters or through setProperty, which maps a property name to its
 * setter, requires exactly one code point for symbol values, and raises a static error when the
 * same name is set twice. Each setter raises a hasSet flag that setProperty reads for the
 * duplicate test. checkDistinctValues is a separate check of the current symbols for clashes.
 */
package oracle.xml.xquery.runtime.numeric;

import java.util.HashSet;
import java.util.Set;

import oracle.xml.xquery.OXQDecimalFormat;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;

/**
 * Implementation of {@link OXQDecimalFormat}, extensible through
 * {@code setProperty}, which also checks for duplicate properties.
 */
public class DecimalFormatProperties implements OXQDecimalFormat {
	private static final String DECIMAL_SEPARATOR_PROPERTY_NAME = "decimal-separator";

	private static final int DECIMAL_SEPARATOR_DEFAULT_VALUE = '.';

	private static final String GROUPING_SEPARATOR_PROPERTY_NAME = "grouping-separator";

	private static final int GROUPING_SEPARATOR_DEFAULT_VALUE = ',';

	private static final String INFINITY_PROPERTY_NAME = "infinity";

	private static final String INFINITY_DEFAULT_VALUE = "Infinity";

	private static final String MINUS_SIGN_PROPERTY_NAME = "minus-sign";

	private static final int MINUS_SIGN_DEFAULT_VALUE = '-';

	private static final String NAN_PROPERTY_NAME = "NaN";

	private static final String NAN_DEFAULT_VALUE = "NaN";

	private static final String PERCENT_PROPERTY_NAME = "percent";

	private static final int PERCENT_DEFAULT_VALUE = '%';

	private static final String PER_MILLE_PROPERTY_NAME = "per-mille";

	private static final int PER_MILLE_DEFAULT_VALUE = '\u2030';

	private static final String ZERO_DIGIT_PROPERTY_NAME = "zero-digit";

	private static final int ZERO_DIGIT_DEFAULT_VALUE = '0';

	private static final String DIGIT_PROPERTY_NAME = "digit";

	private static final int DIGIT_DEFAULT_VALUE = '#';

	private static final String PATTERN_SEPARATOR_PROPERTY_NAME = "pattern-separator";

	private static final int PATTERN_SEPARATOR_DEFAULT_VALUE = ';';

	private static final String EXPONENT_SEPARATOR_PROPERTY_NAME = "exponent-separator";

	private static final int EXPONENT_SEPARATOR_DEFAULT_VALUE = 'e';

	/**
	 * Each flag turns true once its setter runs, whether the setter is called directly or through
	 * setProperty. Once true, it makes a later setProperty for that name fail, and no code here
	 * resets it.
	 */
	private boolean hasSetDecimalSep = false;

	private boolean hasSetGroupingSep = false;

	private boolean hasSetExponentSep = false;

	private boolean hasSetMinusSign = false;

	private boolean hasSetPercent = false;

	private boolean hasSetPerMille = false;

	private boolean hasSetZeroDigit = false;

	private boolean hasSetDigit = false;

	private boolean hasSetPatternSep = false;

	private boolean hasSetInfinity = false;

	private boolean hasSetNan = false;

	/**
	 * Symbol fields hold Unicode code points as int, so a character outside the Basic Multilingual
	 * Plane still fits in one value.
	 */
	private int decimalSep = DECIMAL_SEPARATOR_DEFAULT_VALUE;

	private int groupingSep = GROUPING_SEPARATOR_DEFAULT_VALUE;

	private int exponentSep = EXPONENT_SEPARATOR_DEFAULT_VALUE;

	private int minusSign = MINUS_SIGN_DEFAULT_VALUE;

	private int percent = PERCENT_DEFAULT_VALUE;

	private int perMille = PER_MILLE_DEFAULT_VALUE;

	private int zeroDigit = ZERO_DIGIT_DEFAULT_VALUE;

	private int digit = DIGIT_DEFAULT_VALUE;

	private int patternSep = PATTERN_SEPARATOR_DEFAULT_VALUE;

	private String infinity = INFINITY_DEFAULT_VALUE;

	private String nan = NAN_DEFAULT_VALUE;

	public DecimalFormatProperties() {
	}

	/**
	 * Copies every value from decFmt but leaves all hasSet flags false, so setProperty may still
	 * set each property once on the copy.
	 */
	public DecimalFormatProperties(OXQDecimalFormat decFmt) {
		decimalSep = decFmt.getDecimalSeparator();
		groupingSep = decFmt.getGroupingSeparator();
		exponentSep = decFmt.getExponentSeparator();
		minusSign = decFmt.getMinusSign();
		percent = decFmt.getPercent();
		perMille = decFmt.getPerMille();
		zeroDigit = decFmt.getZeroDigit();
		digit = decFmt.getDigit();
		patternSep = decFmt.getPatternSeparator();
		infinity = decFmt.getInfinity();
		nan = decFmt.getNan();
	}

	@Override
	public int getDecimalSeparator() {
		return decimalSep;
	}

	@Override
	public void setDecimalSeparator(int decimalSeparator) {
		this.decimalSep = decimalSeparator;
		hasSetDecimalSep = true;
	}

	@Override
	public int getGroupingSeparator() {
		return groupingSep;
	}

	@Override
	public void setGroupingSeparator(int groupingSeparator) {
		this.groupingSep = groupingSeparator;
		hasSetGroupingSep = true;
	}

	@Override
	public int getExponentSeparator() {
		return exponentSep;
	}

	@Override
	public void setExponentSeparator(int exponentSeparator) {
		this.exponentSep = exponentSeparator;
		hasSetExponentSep = true;
	}

	@Override
	public int getMinusSign() {
		return minusSign;
	}

	@Override
	public void setMinusSign(int minusSign) throws XQueryException {
		// Character.charCount is 2 for a supplementary code point, so only a minus sign that fits
		// in a single char is accepted. A wider one throws the invalid-value error naming
		// minus-sign.
		if (Character.charCount(minusSign) > 1)
			throw getInvalidValueException(minusSign, MINUS_SIGN_PROPERTY_NAME);
		this.minusSign = minusSign;
		hasSetMinusSign = true;
	}

	@Override
	public int getPercent() {
		return percent;
	}

	@Override
	public void setPercent(int percent) {
		this.percent = percent;
		hasSetPercent = true;
	}

	@Override
	public int getPerMille() {
		return perMille;
	}

	@Override
	public void setPerMille(int perMille) {
		this.perMille = perMille;
		hasSetPerMille = true;
	}

	@Override
	public int getZeroDigit() {
		return zeroDigit;
	}

	public int getNineDigit() {
		// Treats the nine digit as nine code points above the zero digit; with the default '0'
		// (48) this gives 57, which is '9'.
		return getZeroDigit() + 9;
	}

	@Override
	public void setZeroDigit(int zeroDigit) throws XQueryException {
		// Accepts only a code point that Character.isDigit reports as a digit and whose numeric
		// value is 0. For example, '0' passes, while '5' or a letter throws the invalid-value
		// error naming zero-digit.
		if (!Character.isDigit(zeroDigit))
		    throw getInvalidValueException(zeroDigit, ZERO_DIGIT_PROPERTY_NAME);
		int numVal = Character.getNumericValue(zeroDigit);
		if (numVal != 0) 
		    throw getInvalidValueException(zeroDigit, ZERO_DIGIT_PROPERTY_NAME);	
		this.zeroDigit = zeroDigit;
		hasSetZeroDigit = true;
	}

	@Override
	public int getDigit() {
		return digit;
	}

	@Override
	public void setDigit(int digit) {
		this.digit = digit;
		hasSetDigit = true;
	}

	@Override
	public int getPatternSeparator() {
		return patternSep;
	}

	@Override
	public void setPatternSeparator(int patternSeparator) {
		this.patternSep = patternSeparator;
		hasSetPatternSep = true;
	}

	@Override
	public String getInfinity() {
		return infinity;
	}

	@Override
	public void setInfinity(String infinity) {
		this.infinity = infinity;
		hasSetInfinity = true;
	}

	@Override
	public String getNan() {
		return nan;
	}

	@Override
	public void setNan(String nan) {
		this.nan = nan;
		hasSetNan = true;
	}

	/**
	 * Unknown property names match no branch and are ignored without error. The duplicate test
	 * runs before any validation, so a second call fails as already defined even if its value is
	 * malformed. A symbol value must be exactly one code point; for example, "," stores code point
	 * 44.
	 */
	public void setProperty(String propName, String value) throws XQueryException {
		// a property may be set only once through this method
		boolean duplicateProp = false;
		if (propName.equals(DECIMAL_SEPARATOR_PROPERTY_NAME)) {
			if (hasSetDecimalSep)
				duplicateProp = true;
			else {
				checkValidLength(value, DECIMAL_SEPARATOR_PROPERTY_NAME);
				setDecimalSeparator(value.codePointAt(0));
			}
		} else if (propName.equals(GROUPING_SEPARATOR_PROPERTY_NAME)) {
			if (hasSetGroupingSep)
				duplicateProp = true;
			else {
				checkValidLength(value, GROUPING_SEPARATOR_PROPERTY_NAME);
				setGroupingSeparator(value.codePointAt(0));
			}
		} else if (propName.equals(INFINITY_PROPERTY_NAME)) {
			// infinity and NaN skip checkValidLength, so any string is stored for them, including
			// an empty one.
			if (hasSetInfinity)
				duplicateProp = true;
			else
				setInfinity(value);
		} else if (propName.equals(MINUS_SIGN_PROPERTY_NAME)) {
			if (hasSetMinusSign)
				duplicateProp = true;
			else {
				checkValidLength(value, MINUS_SIGN_PROPERTY_NAME);
				setMinusSign(value.codePointAt(0));
			}
		} else if (propName.equals(NAN_PROPERTY_NAME)) {
			if (hasSetNan)
				duplicateProp = true;
			else
				setNan(value);
		} else if (propName.equals(PERCENT_PROPERTY_NAME)) {
			if (hasSetPercent)
				duplicateProp = true;
			else {
				checkValidLength(value, PERCENT_PROPERTY_NAME);
				setPercent(value.codePointAt(0));
			}
		} else if (propName.equals(PER_MILLE_PROPERTY_NAME)) {
			if (hasSetPerMille)
				duplicateProp = true;
			else {
				checkValidLength(value, PER_MILLE_PROPERTY_NAME);
				setPerMille(value.codePointAt(0));
			}
		} else if (propName.equals(ZERO_DIGIT_PROPERTY_NAME)) {
			if (hasSetZeroDigit)
				duplicateProp = true;
			else {
				checkValidLength(value, ZERO_DIGIT_PROPERTY_NAME);
				setZeroDigit(value.codePointAt(0));
			}
		} else if (propName.equals(DIGIT_PROPERTY_NAME)) {
			if (hasSetDigit)
				duplicateProp = true;
			else {
				checkValidLength(value, DIGIT_PROPERTY_NAME);
				setDigit(value.codePointAt(0));
			}
		} else if (propName.equals(PATTERN_SEPARATOR_PROPERTY_NAME)) {
			if (hasSetPatternSep)
				duplicateProp = true;
			else {
				checkValidLength(value, PATTERN_SEPARATOR_PROPERTY_NAME);
				setPatternSeparator(value.codePointAt(0));
			}
		} else if (propName.equals(EXPONENT_SEPARATOR_PROPERTY_NAME)) {
			if (hasSetExponentSep)
				duplicateProp = true;
			else {
				checkValidLength(value, EXPONENT_SEPARATOR_PROPERTY_NAME);
				setExponentSeparator(value.codePointAt(0));
			}
		}
		// Only a repeated name reaches this throw; malformed values have already thrown from
		// checkValidLength or the setter.
		if (duplicateProp)
			throw XQueryStaticException.DECIMAL_FMT_PROPERTY_ALREADY_DEFINED.create(propName);
	}

	// checks that the decimal format properties have distinct values
	public void checkDistinctValues() throws XQueryException {
		// Checks the symbols in a fixed order and reports only the first clash. A value clashes if
		// it repeats an earlier symbol or lies in the range zeroDigit to zeroDigit+9. The zero
		// digit itself is tested only for repetition, and minus sign, infinity and NaN are not
		// checked. With the defaults, the eight symbols tested are distinct and none falls in
		// 48..57, so nothing is thrown.
		Set<Integer> usedValues = new HashSet<Integer>(8);
		// -1 is not a valid code point, so it marks that no clash was found.
		int problemValue = -1;
		// apart from the zero digit itself, no value may fall into the
		// digit family that starts at the zero digit
		if (!usedValues.add(getDecimalSeparator()) || isMemberOfDecimalDigitFamily(getDecimalSeparator()))
			problemValue = decimalSep;
		else if (!usedValues.add(getGroupingSeparator()) || isMemberOfDecimalDigitFamily(getGroupingSeparator()))
			problemValue = groupingSep;
		else if (!usedValues.add(getPercent()) || isMemberOfDecimalDigitFamily(getPercent()))
			problemValue = percent;
		else if (!usedValues.add(getPerMille()) || isMemberOfDecimalDigitFamily(getPerMille()))
			problemValue = perMille;
		else if (!usedValues.add(getZeroDigit()))
			problemValue = zeroDigit;
		else if (!usedValues.add(getDigit()) || isMemberOfDecimalDigitFamily(getDigit()))
			problemValue = digit;
		else if (!usedValues.add(getPatternSeparator()) || isMemberOfDecimalDigitFamily(getPatternSeparator()))
			problemValue = patternSep;
		else if (!usedValues.add(getExponentSeparator()) || isMemberOfDecimalDigitFamily(getExponentSeparator()))
			problemValue = exponentSep;
		if (problemValue != -1) {
			// Character.toChars turns the code point back into one or two chars so the error
			// message shows the symbol itself.
			String strValue = String.valueOf(Character.toChars(problemValue));
			throw XQueryStaticException.DECIMAL_FMT_PROPERTIES_DUPLICATE_VALUES.create(strValue);
		}
	}

	private boolean isMemberOfDecimalDigitFamily(int codePoint) {
		// Inclusive range, so with the zero digit at 48 any code point from 48 to 57 counts as a
		// member.
		return codePoint >= getZeroDigit() && codePoint <= getNineDigit();
    }

	/**
	 * Builds the invalid-value error but does not throw it; the callers throw what it returns.
	 */
	private XQueryException getInvalidValueException(int property, String propName) {
		String strValue = String.valueOf(Character.toChars(property));
		return XQueryStaticException.DECIMAL_FMT_INVALID_VALUE_FOR_PROPERTY.create(strValue, propName);
	}

	private void checkValidLength(String propVal, String propName) throws XQueryException {
		// Counts code points rather than chars, so a surrogate pair counts as one. An empty value
		// or one of two or more code points throws, quoting the raw string.
		if (propVal.isEmpty() || propVal.codePointCount(0, propVal.length()) > 1) {
			throw XQueryStaticException.DECIMAL_FMT_INVALID_VALUE_FOR_PROPERTY.create(propVal, propName);
		}
	}
}
