/*
 * A state machine that turns JSONCursor events into an XML token stream, returning one token per
 * fetchNext call: a document, one element for each map, array, null, boolean, number or string, a
 * key attribute for map entries, and optional escape markers. m_state records which token comes
 * next. stNextEvent reads the cursor, entryValue handles the value after a key, and stContent
 * emits the text. m_tokens, typed or untyped depending on the validate option, builds the actual
 * tokens and calls back getKey, getFilteredText, getRawText and getBaseURI. Unless the policy is
 * RETAIN, a stack of key sets, one per open object, detects duplicate keys. reset must come before
 * open.
 */
package oracle.xml.xquery.parsers.json;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.serialization.JSONOutputSerializer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;

public final class JSONCursorAdapterXML extends JSONCursorAdapter
{
  /**
   * Emitting the begin-document token.
   */
  private static final byte ST_DOCUMENT = 1;

  /**
   * Same handling as ST_NEXT_EVENT, except that running out of input here means the input was
   * empty.
   */
  private static final byte ST_FIRST_EVENT = 2;
  private static final byte ST_NEXT_EVENT = 3;
  private static final byte ST_CONTENT = 4;

  /**
   * The three steps that emit the key attribute of a map entry.
   */
  private static final byte ST_KEY_ATTRIBUTE = 5;
  private static final byte ST_KEY_VALUE = 6;
  private static final byte ST_KEY_END = 7;

  /**
   * Escape markers emitted after the key attribute or before string content.
   */
  private static final byte ST_ESCAPED_KEY = 8;
  private static final byte ST_ESCAPED = 9;

  /**
   * Closing steps: ST_END_ELEMENT ends the current element, and the typed-value states emit an
   * atom first, but only when validating.
   */
  private static final byte ST_END_ELEMENT = 10;
  private static final byte ST_NUMBER = 11;
  private static final byte ST_TRUE = 12;
  private static final byte ST_FALSE = 13;
  private static final byte ST_STRING = 14;

  private byte m_state;
  /**
   * The cursor event being translated, kept for stContent and contentOrEscape after the cursor has
   * been read.
   */
  private JSONCursor.JSONEvent m_current;

  /** Holds the current key until its attribute has been emitted. */
  private String m_key;
  /**
   * Parsing options.
   */
  private JSONXMLParsingOptions m_options;
  /**
   * Provides methods to construct tokens from JSON events. We provide two implementations:
   * <ul>
   *   <li>An untyped version which produces untyped output.
   *   <li>A typed version which produces typed output.
   * </ul>
   * m_tokens is the current instance to use.
   */
  private JSONXMLTokens m_tokens;

  /**
   * Reusable key sets indexed by object depth. open sets m_seenKeysIdx to -1, meaning no object is
   * open.
   */
  private List<Set<String>> m_seenKeys = new ArrayList<Set<String>>();
  private int m_seenKeysIdx;

  /** The base URI for untyped construction. */
  private URIToken m_baseURI;

  public JSONCursorAdapterXML(final URIToken baseURI)
  {
    m_baseURI = baseURI;
  }

  public void open() throws XQueryException
  {
    super.open();
    m_state = ST_DOCUMENT;
    m_seenKeysIdx = -1;
  }

  public void close() throws oracle.xml.xquery.exceptions.XQueryException
  {
    super.close();
    m_seenKeys.clear();
  }

  public void reset(final JSONCursor cursor, final JSONXMLParsingOptions options)
  {
    super.reset(cursor);
    m_options = options;

    // The token builder is replaced only when the validate setting changes, otherwise it is
    // reused.
    if (m_tokens == null || m_tokens.isTyped() != m_options.isValidate()) {
      if (m_options.isValidate())
        m_tokens = new JSONXMLTokens.JSONXMLTokensTyped(this);
      else
        m_tokens = new JSONXMLTokens.JSONXMLTokensUntyped(this);
    }

    m_seenKeys.clear();
  }

  protected String getKey()
  {
    return m_key;
  }

  protected String getFilteredText()
  {
    // Used by key and string output; numbers and booleans use getRawText because they are not
    // filtered.
    return filter(m_cursor.getText());
  }

  protected String getRawText()
  {
    return m_cursor.getText();
  }

  protected boolean isEscape()
  {
    return m_options.isEscape();
  }

  protected URIToken getBaseURI()
  {
    return m_baseURI;
  }

  protected Token fetchNext() throws XQueryException
  {
    switch (m_state) {
    case ST_DOCUMENT:
      // The first call only opens the document; the first cursor event is read on the next call.
      m_state = ST_FIRST_EVENT;
      return m_tokens.beginDocument();

    case ST_FIRST_EVENT:
    case ST_NEXT_EVENT:
      return stNextEvent();

    // After an entry element begins, the key is emitted as an attribute over three calls: begin,
    // value, end.
    case ST_KEY_ATTRIBUTE:
      m_state = ST_KEY_VALUE;
      return m_tokens.beginKey();

    case ST_KEY_VALUE:
      m_state = ST_KEY_END;
      return m_tokens.keyValue();

    case ST_KEY_END:
      // With escape on, a filtered key that contains a backslash adds an escaped-key marker. For
      // example, a key holding a newline filters to a\nb.
      if (m_options.isEscape() && isEscaped(m_key)) 
        m_state = ST_ESCAPED_KEY;
      else
        m_state = contentOrEscape();
      // The key is cleared only after the attribute end has been built, because m_tokens reads it
      // through getKey.
      m_key = null;
      return m_tokens.endAttribute();

    case ST_ESCAPED_KEY:
      // Whether content or an escape marker comes next is decided only once the key is done.
      m_state = contentOrEscape();
      return m_tokens.escapeKey();

    case ST_ESCAPED:
      m_state = ST_CONTENT;
      return m_tokens.escape();

    case ST_CONTENT:
      return stContent();

    case ST_END_ELEMENT:
      // After an element closes, the next cursor event is read.
      m_state = ST_NEXT_EVENT;
      return m_tokens.endElement();

    // These states are reached only when validating, and emit the typed atom after the text.
    case ST_TRUE:
      m_state = ST_END_ELEMENT;
      return m_tokens.getTrue();

    case ST_FALSE:
      m_state = ST_END_ELEMENT;
      return m_tokens.getFalse();

    case ST_NUMBER:
      m_state = ST_END_ELEMENT;
      return m_tokens.getNumber();

    case ST_STRING:
      m_state = ST_END_ELEMENT;
      return m_tokens.getString();

    default:
      throw new IllegalStateException(String.valueOf(m_state));
    }
  }

  /** Return which state to use for the next event, either {@link #ST_CONTENT} or {@link #ST_ESCAPED}. */
  private byte contentOrEscape()
  {
    // Only string values get the escape marker, and only when their filtered text contains a
    // backslash.
    if (m_options.isEscape() && m_current == JSONCursor.JSONEvent.STRING && isEscaped(getFilteredText()))
      return ST_ESCAPED;
    else
      return ST_CONTENT;
  }

  /** Provide the token data */
  private Token stContent() throws XQueryException
  {
    // Reached through contentOrEscape, either after a key attribute or for a top-level string,
    // boolean or number.
    switch (m_current) {
    case START_OBJECT:
    case START_ARRAY:
      // Objects and arrays have no text of their own, so the next cursor event is processed at
      // once.
      m_state = ST_NEXT_EVENT;
      return stNextEvent();

    case NULL:
      m_state = ST_NEXT_EVENT;
      // A null entry has no content, so its element closes immediately.
      return m_tokens.endElement();
    case TRUE:
      // Untyped output is text followed by the end of the element. Typed output inserts the typed
      // atom between the two.
      m_state = m_options.isValidate() ? ST_TRUE : ST_END_ELEMENT;
      return m_tokens.getText();
    case FALSE:
      m_state = m_options.isValidate() ? ST_FALSE : ST_END_ELEMENT;
      return m_tokens.getText();
    case NUMBER:
      m_state = m_options.isValidate() ? ST_NUMBER : ST_END_ELEMENT;
      return m_tokens.getText();
    case STRING:
      m_state = m_options.isValidate() ? ST_STRING : ST_END_ELEMENT;
      return m_tokens.getFilteredText();
    default:
      throw new IllegalStateException(m_current.toString());
    }
  }

  private boolean isEscaped(final String s)
  {
    // A plain char scan is enough, because a backslash is never part of a surrogate pair.
    for (int i = 0; i < s.length(); i++)
      if (s.charAt(i) == '\\')
        return true;

    return false;
  }

  /** Advance to the next event. */
  private Token stNextEvent() throws XQueryException
  {
    while (true) {
      m_current = m_cursor.next();

      if (m_current == null) {
        // End of input on the very first read means the JSON was empty.
        if (m_state == ST_FIRST_EVENT)
          reportUserError(XQueryDynamicException.FOJS0001, "");
        // Marks the iterator done so that no further calls follow the end-document token.
        markGenericDone();
        return m_tokens.endDocument();
      }

      switch (m_current) {

      case START_OBJECT:
        // A key set is pushed for each object and popped again at its END_OBJECT.
        pushObject();
        m_state = ST_NEXT_EVENT;
        return m_tokens.beginMap();
      case START_ARRAY:
        m_state = ST_NEXT_EVENT;
        return m_tokens.beginArray();
      case NULL:
        m_state = ST_END_ELEMENT;
        return m_tokens.beginNull();
      case TRUE:
      case FALSE:
        m_state = ST_CONTENT;
        return m_tokens.beginBoolean();
      case NUMBER:
        m_state = ST_CONTENT;
        return m_tokens.beginNumber();
      case STRING:
        m_state = contentOrEscape();
        return m_tokens.beginString();
      case KEY:
        // The key is filtered before the duplicate check, so duplicates are compared by their
        // filtered form.
        m_key = filter(m_cursor.getText());
        if (m_options.getDuplicatePolicy() != JSONXMLParsingOptions.Duplicates.RETAIN) {
          // A failed add means this object already had the key.
          if (! m_seenKeys.get(m_seenKeysIdx).add(m_key)) {
            if (m_options.getDuplicatePolicy() == JSONXMLParsingOptions.Duplicates.REJECT)
              reportUserError(XQueryDynamicException.FOJS0003, m_key);
            else {
              // With the remaining policy the repeated key and its value are dropped. One next
              // call consumes a scalar value, and skipComplex consumes an object or array through
              // its matching end; the loop then reads the following event.
              m_key = null;
              final JSONCursor.JSONEvent nextType = m_cursor.next();
              if (nextType == JSONCursor.JSONEvent.START_OBJECT || nextType == JSONCursor.JSONEvent.START_ARRAY) {
                // skip the value fully ...
                skipComplex();
              }
              // continue on to processing the next event ...
              continue;
            }
          }
        }
        // A new key starts an entry element whose value the next event decides.
        return entryValue();
      case END_OBJECT:
        popObject();
        return m_tokens.endElement();
      case END_ARRAY:
        return m_tokens.endElement();
      default:
        throw new IllegalStateException(m_current.toString());
      }
    }
  }

  private Token entryValue() throws XQueryException
  {
    // The state is set before the switch so that every value kind goes through the key attribute
    // steps next.
    m_current = m_cursor.next();
    m_state = ST_KEY_ATTRIBUTE;

    switch (m_current) {
    case START_OBJECT:
      // An object value needs its own key set, just like a top-level object.
      pushObject();
      return m_tokens.beginMapInMap();
    case START_ARRAY:
      return m_tokens.beginArrayInMap();
    case NULL:
      return m_tokens.beginNullInMap();
    case NUMBER:
      return m_tokens.beginNumberInMap();
    case TRUE:
    case FALSE:
      return m_tokens.beginBooleanInMap();
    case STRING:
      return m_tokens.beginStringInMap();
    default:
      throw new IllegalStateException();
    }
  }

  private void skipComplex() throws XQueryException
  {
    // The level starts at 1 for the start event already read. For [[1],2], the inner start raises
    // it to 2 and the two ends bring it to 0, while scalar events leave it unchanged.
    int level = 1;
    while (level > 0) {
      switch (m_cursor.next()) {
      case START_OBJECT:
      case START_ARRAY:
        level++;
        break;
      case END_OBJECT:
      case END_ARRAY:
        level--;
        break;
      }
    }
  }

  private void popObject()
  {
    // Under RETAIN no key sets are kept, so push and pop do nothing.
    if (m_options.getDuplicatePolicy() == JSONXMLParsingOptions.Duplicates.RETAIN)
      return;

    // The set is cleared so that the next object at this depth can reuse it.
    m_seenKeys.get(m_seenKeysIdx).clear();
    m_seenKeysIdx--;
  }

  private void pushObject()
  {
    if (m_options.getDuplicatePolicy() == JSONXMLParsingOptions.Duplicates.RETAIN)
      return;

    m_seenKeysIdx++;

    // A new set is added only when an object opens deeper than any before it.
    if (m_seenKeysIdx+1 > m_seenKeys.size()) {
      final Set<String> set = new HashSet<String>();
      m_seenKeys.add(set);
    }
  }

  // Unlike the superclass, a literal slash is not escaped here.

  protected boolean needsEscape(int cp)
  {
    // Control characters, the range 127 to 159, backslash and code points not allowed in XML need
    // escaping.
    return cp >= 0 && cp <= 31 || cp == '\\' || cp >= 127 && cp <= 159 || ! CompilerTools.isXML(cp);
  }

  /**
   * Tab, newline, CR, backspace and form feed get short escapes, and a backslash is doubled. Other
   * control, 127 to 159 and non-XML code points are written by JSONOutputSerializer.escape.
   */
  protected String escapeInternal(final String s)
  {
    final StringBuilder buf = new StringBuilder();

    // The loop steps by code point, so a surrogate pair is tested and copied as one character.
    for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
      final int cp = s.codePointAt(i);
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
      else if (cp == '\\')
        buf.append("\\\\");
      else if (cp >= 127 && cp <= 159 || ! CompilerTools.isXML(cp))
        JSONOutputSerializer.escape(buf, cp);
      else
        buf.appendCodePoint(cp);
    }

    return buf.toString();
  }
}
