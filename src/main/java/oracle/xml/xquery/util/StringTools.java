package oracle.xml.xquery.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * String helpers shared by the compiler, runtime and serializers.
 */
public final class StringTools
{
  
  private static final String INDENT_UNIT = "  ";
  
  /**
   * Levels 0 to 15 are built once. Level 16 and up are built on each call.
   */
  private static final String[] INDENTS = new String[16];
  
  static {
    StringBuilder sb = new StringBuilder();
    for(int i = 0; i < INDENTS.length; i++) {
      INDENTS[i] = sb.toString();
      sb.append(INDENT_UNIT);
    }
  }
  
  private StringTools() {
  }
  
  /**
   * Indentation for the given nesting level, two spaces a level.
   */
  public static String indent(int level) {
    if(level <= 0) {
      return "";
    }
    if(level < INDENTS.length) {
      return INDENTS[level];
    }
    StringBuilder sb = new StringBuilder(level * INDENT_UNIT.length());
    for(int i = 0; i < level; i++) {
      sb.append(INDENT_UNIT);
    }
    return sb.toString();
  }
  
  /**
   * True for the XML whitespace characters: space, tab, carriage return and line feed.
   */
  public static boolean isWhitespace(int ch) {
    // Only these four characters count. Other Unicode whitespace such as U+00A0 is not whitespace
    // here.
    return ch == 0x20 || ch == 0x09 || ch == 0x0D || ch == 0x0A;
  }
  
  /**
   * True for a code point allowed by the XML 1.0 Char production.
   */
  public static boolean isXMLCharacter(int ch) {
    // Surrogates D800 to DFFF and FFFE and FFFF fall outside every range.
    return ch == 0x09 || ch == 0x0A || ch == 0x0D
      || (ch >= 0x20 && ch <= 0xD7FF)
      || (ch >= 0xE000 && ch <= 0xFFFD)
      || (ch >= 0x10000 && ch <= 0x10FFFF);
  }
  
  /**
   * True when the text is null, empty or made only of XML whitespace.
   */
  public static boolean onlyWhites(CharSequence text) {
    if(text == null) {
      return true;
    }
    for(int i = 0, n = text.length(); i < n; i++) {
      if(!isWhitespace(text.charAt(i))) {
        return false;
      }
    }
    return true;
  }
  
  public static boolean onlyWhites(char[] chars, int offset, int length) {
    // Checks chars[offset] up to chars[offset + length - 1]. A zero length gives true.
    for(int i = offset, end = offset + length; i < end; i++) {
      if(!isWhitespace(chars[i])) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Removes leading and trailing XML whitespace.
   */
  public static String trim(String s) {
    if(s == null) {
      return null;
    }
    int start = 0;
    int end = s.length();
    // "\t a \n" gives "a". All-whitespace text gives "".
    while(start < end && isWhitespace(s.charAt(start))) {
      start++;
    }
    while(end > start && isWhitespace(s.charAt(end - 1))) {
      end--;
    }
    return s.substring(start, end);
  }
  
  /**
   * Removes leading XML whitespace.
   */
  public static String trimLeft(String s) {
    if(s == null) {
      return null;
    }
    int start = 0;
    while(start < s.length() && isWhitespace(s.charAt(start))) {
      start++;
    }
    return s.substring(start);
  }
  
  /**
   * Parses a list of integers separated by commas or whitespace; null for a null string.
   */
  public static List<Integer> newIntegerList(String s) {
    if(s == null) {
      return null;
    }
    List<Integer> result = new ArrayList<Integer>();
    // Runs of separators are skipped, so ", 1,,2 " gives [1, 2] and a blank string gives an empty
    // list. A token that is not an int throws NumberFormatException.
    StringTokenizer st = new StringTokenizer(s, ", \t\r\n");
    while(st.hasMoreTokens()) {
      result.add(Integer.valueOf(st.nextToken()));
    }
    return result;
  }
  
}
