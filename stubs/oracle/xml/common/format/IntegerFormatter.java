/*
 * Stand-in for the maker's integer formatter (oracle.xml.common.format.IntegerFormatter), which
 * is not available here. It formats integers against the picture strings of fn:format-integer
 * (decimal digit patterns with grouping separators, a, A, i, I, w, W and Ww, with the ordinal
 * modifier), in English.
 */
package oracle.xml.common.format;

public abstract class IntegerFormatter<E extends Exception>
{
  private static final String[] ONES = { "zero", "one", "two", "three", "four", "five", "six",
    "seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen",
    "sixteen", "seventeen", "eighteen", "nineteen" };

  private static final String[] TENS = { "", "", "twenty", "thirty", "forty", "fifty", "sixty",
    "seventy", "eighty", "ninety" };

  private static final String[] SCALES = { "", "thousand", "million", "billion", "trillion",
    "quadrillion", "quintillion" };

  protected abstract E createInvalidPictureStringException(String picture);

  protected abstract E notSupported(String message);

  public void formatInteger(long value, String picture, StringBuilder out) throws E
  {
    String primary = picture;
    boolean ordinal = false;
    int semi = picture.lastIndexOf(';');
    if (semi >= 0)
    {
      String modifier = picture.substring(semi + 1);
      // The text in parentheses and a trailing a or t are checked but otherwise ignored here.
      // fn:format-integer leaves their effect largely to the processor.
      if (!modifier.matches("([co](\\(.+\\))?)?[at]?"))
        throw createInvalidPictureStringException(picture);
      ordinal = modifier.startsWith("o");
      primary = picture.substring(0, semi);
    }
    if (primary.isEmpty())
      throw createInvalidPictureStringException(picture);
    formatPrimary(value, primary, ordinal, picture, out);
  }

  /** Formats value with a primary format token, as in format-integer and date-time markers. */
  protected void formatPrimary(long value, String primary, boolean ordinal, String picture,
                               StringBuilder out) throws E
  {
    if (value < 0 && !primary.equals("a") && !primary.equals("A"))
    {
      out.append('-');
      value = -value;
    }
    switch (primary)
    {
      case "a":
      case "A":
        out.append(value <= 0 ? Long.toString(value) : alphabetic(value, primary.charAt(0)));
        return;
      case "i":
        out.append(value <= 0 ? Long.toString(value) : roman(value).toLowerCase());
        return;
      case "I":
        out.append(value <= 0 ? Long.toString(value) : roman(value));
        return;
      case "w":
        out.append(words(value, ordinal));
        return;
      case "W":
        out.append(words(value, ordinal).toUpperCase());
        return;
      case "Ww":
        out.append(title(words(value, ordinal)));
        return;
      default:
    }
    if (!hasDigit(primary))
    {
      // An unknown format token falls back to the plain decimal form.
      formatDecimal(value, "1", ordinal, picture, out);
      return;
    }
    formatDecimal(value, primary, ordinal, picture, out);
  }

  private static boolean hasDigit(String s)
  {
    for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1))
    {
      int c = s.codePointAt(i);
      if (Character.isDigit(c) || c == '#')
        return true;
    }
    return false;
  }

  private void formatDecimal(long value, String pattern, boolean ordinal, String picture,
                             StringBuilder out) throws E
  {
    int[] cps = pattern.codePoints().toArray();
    int zero = -1;
    int mandatory = 0;
    boolean seenMandatory = false;
    boolean lastWasSeparator = true;
    // Positions of grouping separators counted in digits from the right, and their characters.
    java.util.List<Integer> groupPos = new java.util.ArrayList<Integer>();
    java.util.List<Integer> groupChars = new java.util.ArrayList<Integer>();
    int digitsFromRight = 0;
    for (int i = cps.length - 1; i >= 0; i--)
    {
      int c = cps[i];
      if (c == '#' || Character.isDigit(c))
      {
        digitsFromRight++;
        lastWasSeparator = false;
      }
      else if (Character.isLetterOrDigit(c))
        throw createInvalidPictureStringException(picture);
      else
      {
        if (lastWasSeparator)
          throw createInvalidPictureStringException(picture);
        groupPos.add(digitsFromRight);
        groupChars.add(c);
        lastWasSeparator = true;
      }
    }
    if (lastWasSeparator)
      throw createInvalidPictureStringException(picture);
    for (int c : cps)
    {
      if (c == '#')
      {
        if (seenMandatory)
          throw createInvalidPictureStringException(picture);
      }
      else if (Character.isDigit(c))
      {
        int z = c - Character.digit(c, 10);
        if (zero >= 0 && z != zero)
          throw createInvalidPictureStringException(picture);
        zero = z;
        seenMandatory = true;
        mandatory++;
      }
    }
    // A pattern of optional digits alone ("#,###") takes ASCII digits.
    if (zero < 0)
      zero = '0';
    String digits = Long.toString(value);
    StringBuilder padded = new StringBuilder();
    for (int i = digits.length(); i < mandatory; i++)
      padded.append('0');
    padded.append(digits);
    // Regular grouping: every group the same size, with the same separator, repeats leftwards.
    boolean regular = !groupPos.isEmpty() && groupChars.stream().distinct().count() == 1;
    if (regular)
      for (int i = 0; i < groupPos.size(); i++)
        if (groupPos.get(i) != groupPos.get(0) * (i + 1))
          regular = false;
    StringBuilder res = new StringBuilder();
    int n = padded.length();
    for (int i = 0; i < n; i++)
    {
      int fromRight = n - i;
      res.appendCodePoint(zero + (padded.charAt(i) - '0'));
      int pos = fromRight - 1;
      if (pos > 0)
      {
        int idx = groupPos.indexOf(pos);
        if (idx >= 0)
          res.appendCodePoint(groupChars.get(idx));
        else if (regular && pos % groupPos.get(0) == 0)
          res.appendCodePoint(groupChars.get(0));
      }
    }
    out.append(res);
    if (ordinal)
      out.append(ordinalSuffix(value));
  }

  private static String ordinalSuffix(long n)
  {
    long t = n % 100;
    if (t >= 11 && t <= 13)
      return "th";
    switch ((int) (n % 10))
    {
      case 1: return "st";
      case 2: return "nd";
      case 3: return "rd";
      default: return "th";
    }
  }

  private static String alphabetic(long n, char base)
  {
    StringBuilder sb = new StringBuilder();
    while (n > 0)
    {
      n--;
      sb.insert(0, (char) (base + (n % 26)));
      n /= 26;
    }
    return sb.toString();
  }

  private static String roman(long n)
  {
    int[] v = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
    String[] s = { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I" };
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < v.length; i++)
      for (; n >= v[i]; n -= v[i])
        sb.append(s[i]);
    return sb.toString();
  }

  private static String title(String s)
  {
    StringBuilder sb = new StringBuilder();
    boolean start = true;
    for (char c : s.toCharArray())
    {
      sb.append(start ? Character.toUpperCase(c) : c);
      start = c == ' ' || c == '-';
    }
    return sb.toString();
  }

  /** English words for n, as ordinal words when ordinal is set. */
  protected static String words(long n, boolean ordinal)
  {
    String w = cardinal(n);
    if (!ordinal)
      return w;
    String[][] irregular = { { "one", "first" }, { "two", "second" }, { "three", "third" },
      { "five", "fifth" }, { "eight", "eighth" }, { "nine", "ninth" }, { "twelve", "twelfth" } };
    int cut = Math.max(w.lastIndexOf(' '), w.lastIndexOf('-')) + 1;
    String last = w.substring(cut);
    for (String[] r : irregular)
      if (last.equals(r[0]))
        return w.substring(0, cut) + r[1];
    if (last.endsWith("y"))
      return w.substring(0, w.length() - 1) + "ieth";
    return w + "th";
  }

  private static String cardinal(long n)
  {
    if (n < 20)
      return ONES[(int) n];
    if (n < 100)
      return TENS[(int) (n / 10)] + (n % 10 == 0 ? "" : "-" + ONES[(int) (n % 10)]);
    if (n < 1000)
      return ONES[(int) (n / 100)] + " hundred" + (n % 100 == 0 ? "" : " and " + cardinal(n % 100));
    int scale = 0;
    long div = 1;
    while (n / div >= 1000)
    {
      div *= 1000;
      scale++;
    }
    long rest = n % div;
    return cardinal(n / div) + " " + SCALES[scale]
      + (rest == 0 ? "" : (rest < 100 ? " and " : " ") + cardinal(rest));
  }
}
