package oracle.xml.xquery.runtime.collation;

import java.io.UnsupportedEncodingException;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Implements a codepoint collation that ignores the case of the ASCII letters.
 */
public final class AsciiCaseInsensitiveCodepointCollator implements XQueryCollator {
	/**
	 * Stateless apart from the translator, so one shared instance serves all callers.
	 */
	public static final AsciiCaseInsensitiveCodepointCollator INSTANCE = new AsciiCaseInsensitiveCodepointCollator();

	private CodepointCollator.Translator translator;
	
	private AsciiCaseInsensitiveCodepointCollator() {
		this.translator = new CodepointCollator.Translator() {
			public int translate(int codepoint) {
				return lower(codepoint);
			}
		};
	}
	
	/**
	 * Compares code point by code point after folding A-Z to a-z, so "ABC" equals "abc" but
	 * accented letters still differ by case.
	 */
	public int compare(String input1, String input2) {
		return CodepointCollator.compare(input1, input2, translator);
	}

	public XQueryCollator copy(){
		return this;
	}
	
	public boolean contains(String input, String targetString) {
		return lower(input).contains(lower(targetString));
	}

	public boolean startsWith(String input, String targetString) {
		return lower(input).startsWith(lower(targetString));
	}

	public boolean endsWith(String input, String targetString) {
		return lower(input).endsWith(lower(targetString));
	}

	public String substringBefore(String input, String targetString) {
		int index = lower(input).indexOf(lower(targetString));
		// A match at index 0 also yields null, so an input starting with the target has nothing
		// before it.
		if (index <= 0)
			return null;
		
		return input.substring(0, index);
	}

	public String substringAfter(String input, String targetString) {
		int index = lower(input).indexOf(lower(targetString));
		if (index < 0)
			return null;
		
		// The offset uses the target's own length, which matches the lowered length because only
		// ASCII letters change.
		return input.substring(index + targetString.length());
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * We can handle only the ascii values [a-z] and [A-Z] as these correspond to [0x61-0x7a] and [0x41-0x5a] respectively.
	 * This lowercase transformation affects only the values 0x41-0x5a, which is what we want. We leave the other characters
	 * unchanged.
	 */
	private static int lower(int codepoint) {
		// Only 0x41-0x5a are folded; Character.toLowerCase would otherwise also change non-ASCII
		// letters.
		if (codepoint >= 65 && codepoint <= 90) {
			return Character.toLowerCase(codepoint);
		}
		
		return codepoint;
	}
	
	private static String lower(String input) {
		StringBuilder output = new StringBuilder();

		for (int i = 0; i < input.length(); i++) {
			int codepoint = input.codePointAt(i);
			char c = input.charAt(i);
			// A high surrogate starts a pair already read by codePointAt, so the low half is
			// skipped.
			if (Character.isHighSurrogate(c)) {
				i++;
			}

			output.appendCodePoint(lower(codepoint));
		}

		return output.toString();
	}

	public byte[] collationKey(String str) throws XQueryException {
		try {
			// The key is the UTF-8 of the lowered string, so keys of strings that differ only in
			// ASCII case are equal.
			return lower(str).getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException();
		}
	}

	public boolean equals(CharSequence input1, CharSequence input2) throws XQueryException {
		if (input1 == input2)
			return true;

		// Just reuse compare.
		return compare(input1.toString(), input2.toString()) == 0;
	}
}
