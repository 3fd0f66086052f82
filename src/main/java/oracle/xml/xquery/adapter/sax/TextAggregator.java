/*
 * Joins consecutive character chunks into one array. The first chunk is only copied into initial,
 * and the builder is filled, starting with that copy, when a second chunk arrives. For example,
 * adding "ab" and then "cd" makes flush return "abcd". flush returns null when nothing was added,
 * and it resets the state.
 */
package oracle.xml.xquery.adapter.sax;

import java.util.Arrays;

public final class TextAggregator
{
  StringBuilder builder;
  char[] initial;

  public TextAggregator()
  {
    this.builder = new StringBuilder();
  }

  void add(char[] chars, int offset, int length)
  {
    if (this.initial == null) {
      // A copy is taken because SAX parsers may reuse the array they pass in.
      this.initial = Arrays.copyOfRange(chars, offset, offset + length);
      return;
    }
    if (this.builder.length() == 0) {
      this.builder.append(this.initial);
    }
    this.builder.append(chars, offset, length);
  }

  char[] flush()
  {
    char[] chars = null;
    if (this.builder.length() > 0) {
      chars = new char[this.builder.length()];
      this.builder.getChars(0, this.builder.length(), chars, 0);
      this.builder.delete(0, this.builder.length());
      this.initial = null;
    }
    else if (this.initial != null) {
      chars = this.initial;
      this.initial = null;
    }
    return chars;
  }
}
