/*
 * Implements a number-formatting function. execute reads the number, the picture string and an
 * optional decimal-format name from the sub-iterators, then looks up the decimal-format properties
 * in the static context. parsePicture splits the picture into one or two SubPicture records: the
 * first is for non-negative values and the optional second for negative ones. A record is parsed
 * again only when the picture text changes. formatDouble and formatDecimal choose a record, apply
 * percent or per-mille scaling, normalise for an exponent and round. format then renders digits,
 * padding, grouping and exponent, and prefix and suffix wrap the result. All of these read the
 * shared properties, picture and subPicture fields.
 */
package oracle.xml.xquery.runtime.numeric;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class FnFormatNumber extends FunctionIterator {
	
	/**
	 * Replaced on every execute call before parsing or formatting, because every character test
	 * reads it.
	 */
	DecimalFormatProperties properties;
	/**
	 * Text of the last parsed picture, compared in execute to skip parsing again when the same
	 * picture repeats.
	 */
	String picture;
	/**
	 * subPicture1 is always built by parsePicture; subPicture2 exists only when the picture
	 * contains a pattern separator and is then used for negative values.
	 */
	SubPicture subPicture1, subPicture2;
	
	/**
	 * Positions of a sub-picture's special characters, where -1 means absent; every position is an
	 * index into the whole picture string, not relative to start.
	 */
	private static final class SubPicture {
		final int  start;
		int end;
		int decimalSepPos, percentPos, perMillePos, expSepPos,
		unknownCharPos, minActiveCharacter, maxActiveCharacter;

		public SubPicture (int pos) {
			start = pos;
			decimalSepPos = -1;
			percentPos = -1;
			perMillePos = -1;
			expSepPos = -1;
			unknownCharPos = -1;
			minActiveCharacter = -1;
			maxActiveCharacter = -1;
		}
		
		/**
		 * The integer part stops at the decimal separator, else at the exponent separator, else at
		 * the sub-picture end.
		 */
		public int integerPartEndPos () {
			if (decimalSepPos != -1) {
				return decimalSepPos;
			}
			return mantissaPartEndPos();
		}

		public int mantissaPartEndPos () {
			if (expSepPos != -1) {
				return expSepPos;
			}
			return end;
		}

		/**
		 * Without a decimal separator this returns the last active character, so the fractional
		 * scan in finishParsing, which begins one code point later, normally finds nothing.
		 */
		public int fractionalPartBeginPos () {
			if (decimalSepPos != -1) {
				return decimalSepPos;
			}
			return maxActiveCharacter;
		}

		/**
		 * Each grouping separator appends 0 and each later integer digit increments every entry,
		 * so an entry ends as the number of digits to its right; "#,##0" yields [3].
		 */
		List<Integer> integerPartGroupingPositions = new ArrayList<Integer>(2);
		/**
		 * Stays -1 unless all separators are evenly spaced, as checked in finishParsing.
		 */
		int regularGroupingMultiple;
		List<Integer> fractionalPartGroupingPositions = new ArrayList<Integer>(2);
		int minimumFractionalPartSize, maximumFractionalPartSize, minimumIntegerPartSize, scalingFactor, minimumExponentSize;

		{
			regularGroupingMultiple = -1;
 			minimumFractionalPartSize = 0;
			maximumFractionalPartSize = 0;
			minimumIntegerPartSize = 0;
			scalingFactor = 0;
			minimumExponentSize = 0;
		}

		/**
		 * Called once per integer-part digit so every separator already seen counts one more digit
		 * to its right.
		 */
		public void addDigit (List<Integer> positions) {
			for (int i=0; i<positions.size(); i++)
				positions.set(i, positions.get(i) + 1);
		}
	}
	
	public FnFormatNumber (Context sctx, Context dctx, TokenIterator iters[]) {
		super(sctx, dctx, iters);
	}

	@Override
	protected final void init () throws XQueryException {
		super.init();
	}

	@Override
	protected final Token execute () throws XQueryException {
		init();
		// The first argument is the number despite its name; a null here is handled by isNaN and
		// prints the NaN string.
		AtomicToken length = (AtomicToken) m_subIters[0].next();				
		StringToken input = (StringToken) m_subIters[1].next();
		StringToken t = null;
		NamespaceContext nc = m_staticContext.getNamespaceContext();
		QNameToken qn = null;
		// The third argument, the decimal-format name, is optional; a name that fails EQName
		// resolution raises FODF1280 with the raw text.
		if (m_subIters.length > 2) {
			t = (StringToken) (m_subIters[2]).next();
			if (t != null) {
				try {
					qn = nc.resolveEQName(t.getStringValue().trim());
				}
				catch (XQueryException e) {
					throw XQueryDynamicException.FODF1280.create(t.getStringValue());
				}
			}
		}		
		// qn stays null when no name was supplied.
		properties = m_staticContext.getDecimalFormat(qn);
		if (properties == null) {
			String fnName;
			if (t != null) {
				fnName = t.getStringValue();
			}
			else {
				fnName = qn.toString();
			}
			throw XQueryDynamicException.FODF1280.create(fnName);
		}
		String newPicture = input.getStringValue();
		// The first call always parses because picture starts null.
		if (!newPicture.equals(picture)) {
			picture = newPicture;
			parsePicture ();
		}
		StringBuilder sb = new StringBuilder();
		// NaN output is the bare NaN string, with no prefix or suffix from the picture.
		if (isNaN(length)) {
			sb.append(properties.getNan());
		}
		else {
			// Floats, doubles and integers are read as their own kinds;
			// everything else is read as a decimal.
			if (length.getKind() == Token.Kind.FLOAT) {
				formatDouble (((FloatToken) length).getFloatValue(), sb);
			} 
			else if (length.getKind() == Token.Kind.DOUBLE) {
				formatDouble (((DoubleToken) length).getDoubleValue(), sb);
			}
			else {
				if (length.getKind() == Token.Kind.INTEGER) {
					IntegerToken integer = (IntegerToken) length;
					// Integers are converted to BigDecimal so they share the exact decimal path
					// instead of going through double.
					formatDecimal (new BigDecimal(integer.getIntegerValue()), sb);
				}
				else {
					formatDecimal(((DecimalToken) length).getDecimalValue(), sb);
				}
			}
		}		
		return BasicTokenFactory.INSTANCE.createString(sb);
	}

	/**
	 * First pass: marks active characters (digits, digit sign, grouping and decimal separators)
	 * and records the first passive character after the first active one. The exponent separator
	 * is left undecided here and resolved in finishParsing.
	 */
	private void parsePicture () throws XQueryException {
		SubPicture current;
		this.subPicture1 = new SubPicture(0);
		this.subPicture2 = null;
		current = this.subPicture1;
		for (int i=0; i<picture.length(); ) {
			int c = picture.codePointAt(i);
			if (c == properties.getPatternSeparator()) {
				if (subPicture2 != null) {
					throw XQueryDynamicException.FODF1310.create(picture);
				}
				// end must be set before finishParsing, and i moves past the separator so the
				// second sub-picture starts after it.
				current.end = i;
				finishParsing (current);
				i += Character.charCount(c);
				current = subPicture2 = new SubPicture (i);
				// continue existing for statement, leaving i unchanged
				continue;
			}
			else if (c == properties.getDecimalSeparator()) {
				// A second decimal separator, or one directly after a grouping separator, is
				// rejected.
				if (current.decimalSepPos != -1) {
					throw XQueryDynamicException.FODF1310.create(picture);
				}
				int j = previousIndex(i);
				if ((j >= 0) && (picture.codePointAt(j) == properties.getGroupingSeparator())) {
					throw XQueryDynamicException.FODF1310.create(picture);
				}
				setMinMaxActiveCharacter (current, i);
				current.decimalSepPos = i;
			}
			else if (c == properties.getPercent()) {
				// Percent and per-mille may appear only once, and not together.
				if ((current.percentPos != -1) || (current.perMillePos != -1) || (current.expSepPos != -1)) {
					throw XQueryDynamicException.FODF1310.create(picture);
				}
				current.percentPos = i;
			}
			else if (c == properties.getPerMille()) {
				if ((current.percentPos != -1) || (current.perMillePos != -1) || (current.expSepPos != -1)) {
					throw XQueryDynamicException.FODF1310.create(picture);
				}
				current.perMillePos = i;
			}
			else if (c == properties.getGroupingSeparator()) {
				// A grouping separator directly after another grouping separator or after a
				// decimal separator is rejected.
				int j = previousIndex(i);
				if (j >= 0) {
					int d = picture.codePointAt(j);
					if ((d == properties.getGroupingSeparator()) ||
							(d == properties.getDecimalSeparator())) {
						throw XQueryDynamicException.FODF1310.create(picture);
					} 
				}
				setMinMaxActiveCharacter(current, i);
			}
			else if (c == properties.getDigit()) {
				setMinMaxActiveCharacter (current, i);
			}
			else if (isMemberOfDecimalDigitFamily (c)) {
				setMinMaxActiveCharacter (current, i);
			}
			else if (c != properties.getExponentSeparator())  {
				if (current.minActiveCharacter != -1) {
					if (current.unknownCharPos == -1) {
						current.unknownCharPos = i;
					}
				}
			}
			i += Character.charCount(c);
		}
		current.end = picture.length();
		finishParsing (current);
	}

	/**
	 * Second pass over the active range, followed by derived sizes and grouping data. The exponent
	 * separator counts only when it lies strictly between the first and last active characters and
	 * after a digit; elsewhere it is treated as passive text.
	 */
	private void finishParsing(SubPicture current) throws XQueryException {
		int c;
		boolean foundDigit = false;
		for (int i=Math.max(current.minActiveCharacter, 0); i<= current.maxActiveCharacter; ) {
			c = picture.codePointAt(i);
			if (c == properties.getExponentSeparator()) {
				if (!foundDigit) {
					throw XQueryDynamicException.FODF1310.create(picture);
				}
				if ((current.minActiveCharacter == -1) || (current.maxActiveCharacter == -1) ||
						(i <= current.minActiveCharacter) || (i >= current.maxActiveCharacter)) {
					// do nothing
				}
				else {
					if ((current.percentPos != -1) || (current.perMillePos != -1) || (current.expSepPos != -1))
					{
						throw XQueryDynamicException.FODF1310.create(picture);
					}
					if (i < current.minActiveCharacter) {
						current.minActiveCharacter = i;
					}
					else if (i > current.maxActiveCharacter) {
						current.maxActiveCharacter = i;
					}
					// The separator is recorded and skipped so it is not counted as an exponent
					// digit below.
					current.expSepPos = i;
					i += Character.charCount(c);
					// continue existing for loop, leaving i unchanged
					continue;
				}
			}
			else if (c == properties.getDigit()) {
				foundDigit = true;
			}
			else if (isMemberOfDecimalDigitFamily(c)) {
				foundDigit = true;
			}
			// After the exponent separator, digits from the digit family count toward
			// minimumExponentSize; any other active character there, such as the digit sign, is an
			// error.
			if (current.expSepPos != -1) {
				if (this.isMemberOfDecimalDigitFamily(c)) {
					current.minimumExponentSize++;
				}
				else if (isActiveCharacterAtIndex(i, current)) {
					throw XQueryDynamicException.FODF1310.create(picture);
				}	
			}	
			i+= Character.charCount(c);
		}
		if (!foundDigit) {
			throw XQueryDynamicException.FODF1310.create(picture);
		}
		if ((current.expSepPos != -1) && (current.minimumExponentSize == 0)) {
			throw XQueryDynamicException.FODF1310.create(picture);
		}
		// A passive character inside the active range is rejected; for example, "0a0" records 'a'
		// at 1 between 0 and 2.
		if ((current.unknownCharPos > current.minActiveCharacter) && (current.unknownCharPos < current.maxActiveCharacter)) {
			throw XQueryDynamicException.FODF1310.create (picture);
		}
		boolean zero = false, hash = false;
		// Mandatory digits add to minimumIntegerPartSize and scalingFactor. A digit sign after a
		// mandatory digit, as in "0#", is an error.
		for (int i=current.start; i<current.integerPartEndPos(); i+= Character.charCount(c)) {
			c = picture.codePointAt(i);			
			if (isMemberOfDecimalDigitFamily (c)) {
				zero = true;
				current.minimumIntegerPartSize++;
				current.scalingFactor++;					
				current.addDigit(current.integerPartGroupingPositions);
			}
			else if (c == properties.getDigit()) {
				if (zero) {
					throw XQueryDynamicException.FODF1310.create (picture);
				}
				hash = true;
				current.addDigit(current.integerPartGroupingPositions);
			}
			else if (c == properties.getGroupingSeparator()) {
				current.integerPartGroupingPositions.add(0);
			}
		}
		if (current.decimalSepPos == -1) {
			// Without a decimal separator, the integer part may not end in a grouping separator,
			// so "#,##0," is rejected.
			int j = Math.min(previousIndex(current.integerPartEndPos()), current.maxActiveCharacter);
			if (j>0) {
				if (picture.codePointAt(j) == properties.getGroupingSeparator()) {
					throw XQueryDynamicException.FODF1310.create (picture);
				}
			}
		}
		// The rightmost separator's count becomes the candidate multiple, and each earlier entry i
		// must equal multiple*(j-i). For "#,###,##0" the list is [6,3], and 6 is 3*2, so it
		// passes.
		if (current.integerPartGroupingPositions.size() > 0) {
			int j = current.integerPartGroupingPositions.size();
			int multiple = current.integerPartGroupingPositions.get(j-1);
			for (int i=j-2; i>=0 ; i--) {
				int pos = current.integerPartGroupingPositions.get(i);
				if ((pos % multiple != 0) || ((pos / multiple) != (j-i))) { 
					multiple = -1;
					break;
				}
			}
			// Walking right to left from the integer-part end, every (multiple+1)th character must
			// be a separator, otherwise grouping is treated as irregular.
			int k = 0;
			if (multiple != -1) {
				j = previousIndex(current.integerPartEndPos());
				while (j >= current.minActiveCharacter) {
					c = picture.codePointAt(j);
					k++;
					if (((k % (multiple+1)) == 0) && (c != properties.getGroupingSeparator()))
					{
						multiple = -1;
						break;
					}
					j= previousIndex(j);
				}
			}
			current.regularGroupingMultiple = multiple;
		}
		zero = false; 
		// Fraction scan: zero now means a digit sign has been seen, so "0.#0" fails. Separator
		// entries record how many fraction digits precede them.
		for (int i=nextIndex(current.fractionalPartBeginPos()); i<current.mantissaPartEndPos(); i+= Character.charCount(c))
		{
			c = picture.codePointAt(i);
			if (c == properties.getDigit()) {
				zero = true;
				current.maximumFractionalPartSize++;
			}
			else if (isMemberOfDecimalDigitFamily(c)) {
				if (zero) {
					throw XQueryDynamicException.FODF1310.create (picture);					
				}
				current.minimumFractionalPartSize++;
				current.maximumFractionalPartSize++;
			}	
			else if (c == properties.getGroupingSeparator()) {
				current.fractionalPartGroupingPositions.add(current.maximumFractionalPartSize);
			}
		}
		// A picture such as "#" gets one mandatory integer digit; with an exponent it gets one
		// fractional digit instead.
		if ((current.minimumIntegerPartSize == 0) &&
				(current.maximumFractionalPartSize == 0)) {
			if (current.expSepPos != -1) {
				current.minimumFractionalPartSize = 1;
				current.maximumFractionalPartSize = 1;
			}
			else {
				current.minimumIntegerPartSize = 1;
			}
		}
		if ((current.expSepPos != -1) && (current.minimumIntegerPartSize == 0)) {
			if (hash) {
				current.minimumIntegerPartSize = 1;
			}
		}
		// Ensures at least one digit is always printed; "#.#" gets a minimum fraction size of 1.
		if ((current.minimumIntegerPartSize == 0) &&
				(current.minimumFractionalPartSize == 0)) {
			current.minimumFractionalPartSize = 1;
		}
	}


	/**
	 * True for the recorded exponent position or any character that marks a digit, separator or
	 * pattern boundary.
	 */
	private boolean isActiveCharacterAtIndex(int i, SubPicture current) {
		if ((i<0) || (i>=picture.length())) {
			return false;
		}
		int c = picture.codePointAt(i);
		return ((i == current.expSepPos) || (c == properties.getDecimalSeparator()) ||
				(c == properties.getGroupingSeparator()) || (c == properties.getDigit()) ||
				(c == properties.getPatternSeparator()) || isMemberOfDecimalDigitFamily(c));
	}
	
	private boolean isMemberOfDecimalDigitFamily(int c) {
		// The digit family is the ten consecutive code points from the zero digit to the nine
		// digit.
		if ((c >= properties.getZeroDigit()) && (c <= properties.getNineDigit())) {
			return true;
		}
		return false;
	}

	private char[] getCorrespondingDecimalDigit (char c) {
		// Maps an ASCII digit onto the family by its offset from '0', so '7' becomes the zero
		// digit plus 7.
		return Character.toChars(properties.getZeroDigit() + (c - '0'));
	}

	/**
	 * Steps back one code point, and two chars when the preceding char is a surrogate; returns -1
	 * before the start.
	 */
	private int previousIndex(int i) {
		i = i-1;
		if (i<0) {
			return -1;
		}
		char c = picture.charAt(i);
		if (isSurrogate(c)) {
			i = i-1;
		}
		return i;
	}
	
	private int previousIndex(int i, StringBuilder sb) {
		i = i-1;
		if (i<0) {
			return -1;
		}
		char c = sb.charAt(i);
		if (isSurrogate(c)) {
			i = i-1;
		}
		return i;
	}
	
	private int nextIndex (int pos, int cp) {
		return pos + Character.charCount (cp);
	}

	private int nextIndex (int pos) {		
		return pos + Character.charCount(picture.codePointAt(pos));
	}

	private boolean isSurrogate (char c) {
		return ((c >= 0xD800) && (c <= 0xDFFF));
	}

	/**
	 * The first call fixes the minimum and every call moves the maximum, so both bound the active
	 * range.
	 */
	private void setMinMaxActiveCharacter (SubPicture current, int i) {
		if (current.minActiveCharacter == -1) {
			current.minActiveCharacter = i;
		}
		current.maxActiveCharacter = i;
	}

	private void suffix (SubPicture current, StringBuilder sb) {
		// Copies everything after the last active character up to the sub-picture end, which
		// includes any percent or per-mille sign.
		for (int i=nextIndex(current.maxActiveCharacter); i<current.end; ) {
			int c = picture.codePointAt(i);
			sb.appendCodePoint(c);
			i = nextIndex (i, c);
		}
	}

	private void prefix (SubPicture current, StringBuilder sb, boolean neg) {
		// Only the first sub-picture gets an explicit minus sign; a second sub-picture supplies
		// its own text for negatives.
		if (current == subPicture1) {
			if (neg) {
				sb.append (Character.toChars(properties.getMinusSign()));
			}
		}
		for (int i=current.start; i<current.minActiveCharacter; ) {
			int c = picture.codePointAt(i);
			sb.appendCodePoint(c);
			i = nextIndex (i, c);		
		}
	}

	private boolean isNaN (AtomicToken token) {
		// A null value, the empty sequence, formats as NaN.
		if (token == null) {
			return true;
		}
		return ((token.getKind() == Token.Kind.DOUBLE) && Double.isNaN(((DoubleToken) token).getDoubleValue()) ||
				((token.getKind() == Token.Kind.FLOAT) && Float.isNaN(((FloatToken) token).getFloatValue())));
	}

	private boolean isNegativeZero  (double d) {
		// -0.0 equals zero but its reciprocal is negative infinity, which separates it from +0.0.
		return ((d == 0.0f) && ((1/d) == Double.NEGATIVE_INFINITY));                
	}

	private void infinity (StringBuilder sb, boolean neg, SubPicture current) {
		prefix (current, sb, neg);
		sb.append (properties.getInfinity());
		suffix (current, sb);
	}

	public void formatDouble (double num, StringBuilder sb) {
		boolean negative;
		int exponent = -1;
		SubPicture current;
		double integralDouble;

		negative = (num < 0.0 || isNegativeZero(num));
		// A negative value uses the second sub-picture when one exists, else the first.
		current = (subPicture2 == null || !negative) ? subPicture1 : subPicture2;

		// Scaling comes before the infinity check, so a large finite value can overflow to
		// infinity here.
		if (current.percentPos != -1) {
			num = num * 100;
		}
		else if (current.perMillePos != -1) {
			num = num * 1000;
		}

		if (Double.isInfinite(num)) {
			infinity (sb, negative, current);
			return;
		}

		num  = Math.abs(num);		
		int scalingFactor = current.scalingFactor;

		// Normalises num into [10^(s-1), 10^s) with s = scalingFactor. For "0.00e0" and 1234.5 it
		// divides three times to 1.2345 with exponent 3.
		if (current.minimumExponentSize != 0) {
			double power = Math.pow(10, scalingFactor);
			double power1 = Math.pow(10, scalingFactor-1);
			exponent =0;
			while (num >= power) {
				num = num / 10;
				exponent++;
			}
			while (num > 0 && num < power1) {
				num = num * 10;
				exponent--;
			}
		}
		integralDouble = num;
		// The value goes through String.valueOf into a BigDecimal, then is rounded half-to-even at
		// the maximum fraction size.
		BigDecimal rounded = DecimalRoundHalfToEven.round(
				new BigDecimal(String.valueOf(integralDouble)), 
				current.maximumFractionalPartSize);

		String newSb = format (current, rounded, exponent);
		prefix (current, sb, negative);
		sb.append(newSb);
		suffix (current, sb);
	}

	private void formatDecimal (BigDecimal num, StringBuilder sb) {
		boolean negative;
		int exponent = -1;
		SubPicture current;		
		BigDecimal decimal;

		// Zero is not treated as negative here, so it always uses the first sub-picture.
		negative = (num.compareTo(BigDecimal.ZERO) == -1);

		current = (subPicture2 == null || !negative) ? subPicture1 : subPicture2;		

		if (current.percentPos != -1) {
			num = num.multiply(BigDecimal.valueOf(100));
		}
		else if (current.perMillePos != -1) {
			num = num.multiply(BigDecimal.valueOf(1000));
		}

		decimal = num.abs();
		int scalingFactor = current.scalingFactor;

		if (current.minimumExponentSize != 0) {
			BigDecimal power = BigDecimal.valueOf(Math.pow(10, scalingFactor));
			BigDecimal power1 = BigDecimal.valueOf(Math.pow(10, scalingFactor-1));
			exponent =0;
			while (decimal.compareTo(power) >= 0) {
				// Dividing by ten always terminates, so BigDecimal.divide without a MathContext
				// cannot fail here.
				decimal = decimal.divide(BigDecimal.valueOf(10));
				exponent++;
			}
			while (decimal.signum() != 0 && decimal.compareTo(power1) == -1) {
				decimal = decimal.multiply(BigDecimal.valueOf(10));
				exponent--;
			}
		}

		decimal = DecimalRoundHalfToEven.round (decimal, current.maximumFractionalPartSize);

		String newSb = format (current, decimal, exponent);
		prefix (current, sb, negative);
		sb.append(newSb);
		suffix (current, sb);
	}

	private String format(SubPicture current, BigDecimal decimal, int exp) {
		// j counts integer digits, f fraction digits up to the last non-zero one, l pending
		// trailing zeros. k marks the separator's index, and x marks the end just past the last
		// non-zero digit or the separator.
		int i=0,j=0,f=0,k=-1,l=0,x=-1;
		String valueStr = decimal.abs().toPlainString();
		StringBuilder sb = new StringBuilder();
		boolean isLeadingZero = true;

		for (i=0; i<valueStr.length(); i++) {
			char c = valueStr.charAt(i);
			if ((c >= 0x30) && (c <= 0x39)){
				// Leading zeros are skipped, so a value of 0.5 yields an empty integer part and j
				// of 0.
				if (isLeadingZero && (c == 0x30)) {
					continue;
				}
				isLeadingZero = false;
				char charBuffer[] = getCorrespondingDecimalDigit(c);
				sb.append(charBuffer);
				if (c != 0x30) {
					x=sb.length();
				}
			}
			else if (c==0x2e) {
				k = sb.length();
				sb.append(Character.toChars(properties.getDecimalSeparator()));
				isLeadingZero = false;
				x=sb.length();
				continue;
			}
			if (k==-1) {
				j++;
			}
			else if (c != 0x30) {
				f = f+1+l;
				l=0;
			}
			else {
				l++;
			}			
		}
		// A separator is always appended so that k is valid; it is removed later if it is not
		// needed.
		if (k == -1) {
			sb.append(Character.toChars(properties.getDecimalSeparator()));
			k = sb.length()-Character.charCount(properties.getDecimalSeparator());
		}
		else if (l>0){
			// Trailing fraction zeros are cut at x: "12.500" becomes "12.5" and "3.00" becomes
			// "3.".
			if ((x>= 0) && (x<sb.length()))
				sb.delete(x, sb.length());
		}
		// Pads to the minimum sizes: "5." under picture "00.00" becomes "05.00", and k shifts with
		// each inserted zero.
		while (j<current.minimumIntegerPartSize) {
			sb.insert(0, Character.toChars(properties.getZeroDigit()));
			k += Character.charCount(properties.getZeroDigit());
			j++;
		}
		while (f<current.minimumFractionalPartSize) {
			sb.append(Character.toChars(properties.getZeroDigit()));
			f++;
		}

		int i0=0;
		int p = previousIndex(k, sb);
		int size = current.integerPartGroupingPositions.size()-1;
		int m = current.regularGroupingMultiple; 
		if (p != -1) {
			// Walks digits leftwards from the separator, so inserting at i leaves positions still
			// to visit unchanged. Regular grouping inserts before every m-th digit; otherwise list
			// entries are used from the rightmost separator outward, and 12345 with "#,##0" gives
			// "12,345".
			for (i=p; (i>=0) && (m != -1 || size>=0);) {
				int c = sb.codePointAt(i);
				if (isMemberOfDecimalDigitFamily(c)) {
					i0++;
					if (m != -1) {
						if (((i0 % m) == 0) && (i != 0)) {
							sb.insert(i, Character.toChars(properties.getGroupingSeparator()));
							k += Character.charCount(properties.getGroupingSeparator());
						}
					}
					else if ((size >= 0) && (i0 == current.integerPartGroupingPositions.get(size)) && (i != 0)) {
						sb.insert(i, Character.toChars(properties.getGroupingSeparator()));
						k += Character.charCount(properties.getGroupingSeparator());
						size--;
					}
				}
				i -= Character.charCount(c);
			}
		}

		i0 = 0;
		m = 0;
		size = 0;
		// Fraction grouping inserts after the digit whose running count matches the next recorded
		// position, but never as the last character.
		for (i=k; (i<sb.length()) && (m<current.fractionalPartGroupingPositions.size());) {
			int c = sb.codePointAt(i);
			if (isMemberOfDecimalDigitFamily(c)) {
				i0++;
				if ((size<current.fractionalPartGroupingPositions.size()) && (i0 == current.fractionalPartGroupingPositions.get(size)) && (nextIndex(i, c) < sb.length())) {
					sb.insert(nextIndex(i,c), Character.toChars(properties.getGroupingSeparator()));
					size++;
					m++;
				}
			}
			i = nextIndex(i, c);
		}

		// A separator left at the very end is removed when the picture has no decimal separator or
		// no fraction digits remain.
		if (current.decimalSepPos == -1 || f==0) {
			if (k+Character.charCount(k) == sb.length()) {
				boolean isSurrogate = isSurrogate(sb.charAt(k));
				sb.deleteCharAt(k);
				if (isSurrogate)
					sb.deleteCharAt(k);
				k=-1;
			}
		}

		// Writes the exponent separator, a minus sign for negative exponents, then family digits
		// zero-padded to minimumExponentSize; exponent 3 with size 2 prints as "03".
		if (current.minimumExponentSize != 0) {
			sb.append(Character.toChars(properties.getExponentSeparator()));
			if (exp < 0){
				sb.append(Character.toChars(properties.getMinusSign()));
				exp = exp*-1;
			}
			String expStr = String.valueOf(exp);
			for (i=0; i<current.minimumExponentSize-expStr.length(); i++) {
				sb.append(Character.toChars(properties.getZeroDigit()));
			}
			for (i=0; i<expStr.length(); i++) {
				char c =expStr.charAt(i);
				char charBuffer[] = getCorrespondingDecimalDigit(c);
				sb.append(charBuffer);
			}
		}
		return sb.toString();
	}	
}
