package oracle.xml.xquery.runtime.collation;

import java.text.RuleBasedCollator;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Wraps a java.text.RuleBasedCollator. Besides comparison it supports the substring functions: a
 * match is a substring of the input that the collator finds equal to the searched string, the
 * one that starts first and, among those, ends first.
 */
public final class XQueryRuleBasedCollator implements XQueryCollator
{
  private final RuleBasedCollator m_collator;

  public XQueryRuleBasedCollator(RuleBasedCollator collator)
  {
    m_collator = collator;
  }

  /**
   * Clones because java.text.Collator instances are not meant to be shared across threads.
   */
  public XQueryRuleBasedCollator copy()
  {
    return new XQueryRuleBasedCollator((RuleBasedCollator) m_collator.clone());
  }

  public final int compare(String input1, String input2)
  {
    return m_collator.compare(input1, input2);
  }

  public boolean equals(CharSequence input1, CharSequence input2) throws XQueryException
  {
    // Identical references short-circuit. Otherwise the collator decides, so strings that differ
    // in text may still count as equal.
    return input1 == input2 || compare(input1.toString(), input2.toString()) == 0;
  }

  /**
   * Returns {begin, end} of the first match of target in input, or null.
   */
  private int[] find(String input, String target, boolean anchorStart, boolean anchorEnd)
  {
    int n = input.length();
    // Every start i is tried, and for each every end j from i, or only n when anchored at the end.
    // The cost is up to n squared collator calls. Example: input "abc", target "b": start 0 fails
    // for ends 0 to 3, then start 1 matches at end 2, giving {1, 2}.
    for (int i = 0; i <= n; i++) {
      // With anchorStart only the start 0 is tried.
      if (anchorStart && i > 0) {
        break;
      }
      for (int j = anchorEnd ? n : i; j <= n; j++) {
        if (m_collator.compare(input.substring(i, j), target) == 0) {
          return new int[] { i, j };
        }
      }
    }
    return null;
  }

  public final boolean contains(String input, String targetString) throws XQueryException
  {
    // An empty target always matches, even in an empty input, without consulting the collator.
    return targetString.length() == 0 || find(input, targetString, false, false) != null;
  }

  public boolean startsWith(String input, String targetString) throws XQueryException
  {
    return targetString.length() == 0 || find(input, targetString, true, false) != null;
  }

  public boolean endsWith(String input, String targetString) throws XQueryException
  {
    return targetString.length() == 0 || find(input, targetString, false, true) != null;
  }

  public String substringBefore(String input, String targetString) throws XQueryException
  {
    if (targetString.length() == 0) {
      return "";
    }
    int[] m = find(input, targetString, false, false);
    return (m == null) ? "" : input.substring(0, m[0]);
  }

  public String substringAfter(String input, String targetString) throws XQueryException
  {
    if (targetString.length() == 0) {
      // An empty target gives the whole input, but a target that is not found gives the empty
      // string.
      return input;
    }
    int[] m = find(input, targetString, false, false);
    return (m == null) ? "" : input.substring(m[1]);
  }

  public byte[] collationKey(String str) throws XQueryException
  {
    return m_collator.getCollationKey(str).toByteArray();
  }
}
