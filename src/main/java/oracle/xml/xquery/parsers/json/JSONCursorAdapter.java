package oracle.xml.xquery.parsers.json;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.serialization.JSONOutputSerializer;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Common superclass for adapters that turn JSON cursor events into tokens.
 */
public abstract class JSONCursorAdapter extends GenericIterator
{
  protected JSONCursor m_cursor;

  JSONCursorAdapter()
  {
  }

  public JSONCursor getCursor()
  {
    return m_cursor;
  }

  protected void reset(final JSONCursor cursor)
  {
    m_cursor = cursor;
  }

  /**
   * Cloning is refused because the adapter shares a live cursor whose position cannot be
   * duplicated.
   */
  @Override
  public TokenIterator clone(CloningContext c) throws CloneNotSupportedException
  {
    throw new CloneNotSupportedException();
  }

  /** @return <code>true</code> if escaping mode is active. */
  abstract boolean isEscape();

  /** Filter the input. */
  protected String filter(String s)
  {
    // Escape mode keeps JSON escape sequences in the text; otherwise characters not allowed in XML
    // are replaced instead.
    if (isEscape())
      return escape(s);
    else
      return filterXML(s);
  }

  /** Filter the input for escaping (copies the String if modification is needed) */
  private String escape(final String s)
  {
    // do a preliminary scan so that we can return a simple string if no escaping is needed
    for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i)))
      if (needsEscape(s.codePointAt(i)))
        return escapeInternal(s);

    return s;
  }
  
  /**
   * Control characters 0-31 and 127-159, the slash, the backslash and any non-XML code point must
   * be escaped.
   */
  protected boolean needsEscape(int cp)
  {
    return cp >= 0 && cp <= 31 || cp == '/' || cp == '\\' || cp >= 127 && cp <= 159 || ! CompilerTools.isXML(cp);
  }

  protected String escapeInternal(final String s)
  {
    final StringBuilder buf = new StringBuilder();

    // Steps by code point so that a surrogate pair is handled as one character and not split.
    for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
      final int cp = s.codePointAt(i);
      // The five common controls get their short JSON forms; all other controls are written
      // through JSONOutputSerializer.escape.
      if (cp >= 0 && cp <= 31) {
        if (cp == 8)
          buf.append("\\b");
        else if (cp == 12)
          buf.append("\\f");
        else if (cp == 10)
          buf.append("\\n");
        else if (cp == 13)
          buf.append("\\r");
        else if (cp == 9)
          buf.append("\\t");
        else
          JSONOutputSerializer.escape(buf, cp);
      }
      else if (cp == '/')
        buf.append("\\/");
      else if (cp == '\\')
        buf.append("\\\\");
      else if (cp >= 127 && cp <= 159 || ! CompilerTools.isXML(cp))
        JSONOutputSerializer.escape(buf, cp);
      else
        buf.appendCodePoint(cp);
    }

    return buf.toString();
  }

  /** Replace characters not allowed in XML (copies the String if modification is needed) */
  private String filterXML(final String s)
  {
    // do a preliminary scan so that we can return a simple string if no replacement is needed
    for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i)))
      if (! CompilerTools.isXML(s.codePointAt(i)))
        return filterXMLInternal(s);

    return s;
  }

  private String filterXMLInternal(final String s)
  {
    final StringBuilder buf = new StringBuilder();

    // Every non-XML code point becomes U+FFFD, so the length can change when a supplementary
    // character is replaced.
    for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
      final int cp = s.codePointAt(i);
      if (CompilerTools.isXML(cp))
        buf.appendCodePoint(cp);
      else
        buf.appendCodePoint(65533); // U+FFFD replacement character
    }

    return buf.toString();
  }
}
