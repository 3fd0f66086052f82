package oracle.xml.xquery.runtime.collation;

import java.util.Comparator;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * A string ordering plus the substring operations of a collation; implementations that cannot
 * match substrings throw instead.
 */
public interface XQueryCollator extends Comparator<String> {

  public boolean equals(CharSequence input1, CharSequence input2) throws XQueryException;

	/**
	 * Returns whether targetString is a substring of input.
	 */
	public boolean contains(String input, String targetString) throws XQueryException;

  public boolean startsWith(String input, String targetString) throws XQueryException;

  public boolean endsWith(String input, String targetString) throws XQueryException;

  /**
   * Returns null when the target is absent or occurs at the very start.
   */
  public String substringBefore(String input, String targetString) throws XQueryException;

  public String substringAfter(String input, String targetString) throws XQueryException;
  
  /**
   * @return A copy of the current collator. This needs to be a deep copy.
   * If the collator consists of immutable state information, an existing instance of the collator may be returned.
   */
  public XQueryCollator copy();

  public byte[] collationKey(String str) throws XQueryException;
}
