/*
 * Adapts an OraCollator to XQueryCollator, including collation-aware substring matching. The code
 * reads matchFirst and matchLast results as a pair: index 0 is the match start, -1 when absent,
 * and index 1 is the match end.
 */
package oracle.xml.xquery.runtime.collation;

import oracle.i18n.text.OraCollator;
import oracle.xml.xquery.exceptions.XQueryException;

public final class XQueryOraCollator implements XQueryCollator {
	OraCollator collator;

	public XQueryOraCollator(OraCollator coll) {
		this.collator = coll;
	}

	public XQueryOraCollator copy() {
		return new XQueryOraCollator((OraCollator) collator.clone());
	}

	public int compare(String input1, String input2) {
		return collator.compare(input1, input2);
	}

	public boolean contains(String input, String targetString) {
		return collator.matchFirst(input, targetString)[0] != -1;
	}

	public boolean startsWith(String input, String targetString) {
		// A string starts with the target when the first match begins at offset 0.
		return collator.matchFirst(input, targetString)[0] == 0;
	}

	public boolean endsWith(String input, String targetString) {
		int[] res = collator.matchLast(input, targetString);
		// A string ends with the target when the last match exists and its end equals the input
		// length.
		return res[0] != -1 && res[1] == input.length();
	}

	public String substringBefore(String input, String targetString) {
		int[] res = collator.matchFirst(input, targetString);

		// A match at offset 0 or no match returns null; otherwise the text before the match start
		// is returned.
		if (res[0] > 0) {
			return input.substring(0, res[0]);
		} else {
			return null;
		}
	}

	public String substringAfter(String input, String targetString) {
		int[] res = collator.matchFirst(input, targetString);
		// Null is returned when there is no match or when the match reaches the end of the input;
		// otherwise the text after the match end is returned.
		if (res[0] < 0 || input.length() == res[1])
			return null;
		return input.substring(res[1]);
	}

	public boolean equals(CharSequence input1, CharSequence input2) throws XQueryException {
		return input1 == input2 || compare(input1.toString(), input2.toString()) == 0;
	}

	public byte[] collationKey(String str) {
		return collator.getCollationKey(str).toByteArray();
	}
}
