/*
 * Stand-in for the maker's linguistic collator (oracle.i18n.text.OraCollator), which is not
 * available here. It hands comparison and keys on to java.text.Collator and finds matches by
 * comparing substrings under that collator.
 */
package oracle.i18n.text;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Locale;

public class OraCollator implements Cloneable
{
  private Collator m_collator;

  private OraCollator(Locale locale)
  {
    m_collator = Collator.getInstance(locale);
  }

  public static OraCollator getInstance(Locale locale)
  {
    return new OraCollator(locale);
  }

  public static OraCollator getInstance(Locale locale, String sortRule, String charSet)
  {
    // charSet is ignored in this stub.
    return new OraCollator(sortRule == null ? locale : toLocale(sortRule, locale));
  }

  public static OraCollator getInstance(String sortRule, String charSet)
  {
    return new OraCollator(toLocale(sortRule, Locale.ROOT));
  }

  /** A sort rule names a language in English, as GERMAN or FRENCH_M. */
  private static Locale toLocale(String sortRule, Locale dflt)
  {
    // Only the part before the first underscore is used. A suffix such as _CI therefore does not
    // make comparison case-insensitive here, unlike in the real collator. A rule that names no
    // language, such as BINARY, gets the fallback locale's collator rather than binary order.
    String name = sortRule.split("_")[0];
    for (Locale l : Locale.getAvailableLocales())
      if (l.getCountry().isEmpty() && l.getDisplayLanguage(Locale.ENGLISH).equalsIgnoreCase(name))
        return l;
    return dflt;
  }

  public void setStrength(int strength)
  {
    m_collator.setStrength(strength);
  }

  /** 0: no decomposition, 1: canonical decomposition. */
  public void setComposition(int mode)
  {
    m_collator.setDecomposition(mode == 0 ? Collator.NO_DECOMPOSITION : Collator.CANONICAL_DECOMPOSITION);
  }

  public int compare(String s1, String s2)
  {
    return m_collator.compare(s1, s2);
  }

  public CollationKey getCollationKey(String s)
  {
    return m_collator.getCollationKey(s);
  }

  /** The first [start, end) in input that collates equal to target; start is -1 if none. */
  public int[] matchFirst(String input, String target)
  {
    for (int i = 0; i <= input.length(); i++)
      for (int j = i; j <= input.length(); j++)
        if (m_collator.compare(input.substring(i, j), target) == 0)
          return new int[] { i, j };
    return new int[] { -1, -1 };
  }

  /** The last [start, end) in input that collates equal to target; start is -1 if none. */
  public int[] matchLast(String input, String target)
  {
    for (int i = input.length(); i >= 0; i--)
      for (int j = input.length(); j >= i; j--)
        if (m_collator.compare(input.substring(i, j), target) == 0)
          return new int[] { i, j };
    return new int[] { -1, -1 };
  }

  public Object clone()
  {
    try
    {
      OraCollator c = (OraCollator) super.clone();
      c.m_collator = (Collator) m_collator.clone();
      return c;
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError(e);
    }
  }
}
