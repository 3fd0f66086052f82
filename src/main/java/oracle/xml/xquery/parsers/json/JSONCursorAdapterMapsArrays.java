/*
 * Turns JSONCursor events into a flat token stream of maps and arrays: begin and end markers for
 * maps and tuples, separators between entries or members, and atomic tokens for keys, strings,
 * numbers and booleans. fetchNextInternal keeps one event of lookahead plus the previous event to
 * decide where a separator belongs. A bitset stack records whether each open level is a map or an
 * array, which picks the separator kind. Strings and numbers come back as reused tokens that read
 * the cursor's current text, so they hold only until the cursor moves on. Unless the duplicate
 * policy is FIRST, fetchNext collects each map into one map token with pooled builders.
 */
package oracle.xml.xquery.parsers.json;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.ExtendedTokenFactory;
import oracle.xml.xquery.tokens.MapTokenBuilder;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_DoubleToken;
import oracle.xml.xquery.tokens.common.BEA_StringToken;

/** 
 * This class converts JSON events from a JSONCursor into map/array tokens.
 * It maintains a stack of maps and arrays in order to find matching end tokens.
 */
public final class JSONCursorAdapterMapsArrays extends JSONCursorAdapter
{
  /**
   * Shared factory for every structural and boolean token this adapter creates.
   */
  protected static ExtendedTokenFactory TF =  BasicExtendedTokenFactory.INSTANCE;

  /** Stack of maps and arrays, this is a bitset (1 = array, 0 = map) */
  private BitSet m_mapOrArray = new BitSet();
  /** Current stack depth */
  private int m_depth;
  /** Lookahead event */
  private JSONCursor.JSONEvent m_peek;
  /** Previous event */
  private JSONCursor.JSONEvent m_previous;
  /** Are we on first event yet? */
  private boolean m_first;

  /** Parsing options */
  private JSONParsingOptions m_options;

  /** String streamer */
  protected StringToken m_string = new LiteString();
  /** Number streamer */
  protected DoubleToken m_number = new LiteDouble();
  /** Pool of MapTokenBuilders for materializing maps */
  protected List<MapTokenBuilder> m_builder = new ArrayList<MapTokenBuilder>();

  /**
   * Leaves cursor and options unset, so reset must run before open or any fetch.
   */
  public JSONCursorAdapterMapsArrays()
  {
  }
  public JSONCursorAdapterMapsArrays(final JSONCursor cursor, final JSONParsingOptions options)
  {
    this();
    reset(cursor, options);
  }

  /**
   * Only the depth is cleared here; the lookahead and previous event are cleared by open, so open
   * must follow a reset.
   */
  public void reset(final JSONCursor cursor, final JSONParsingOptions options)
  {
    super.reset(cursor);
    m_options = options;
    m_depth = 0;
  }

  public void open() throws XQueryException
  {
    // m_first stays true until the cursor yields its first event, which lets an empty input be
    // reported.
    super.open();
    m_peek = null;
    m_previous = null;
    m_first = true;
  }

  public void close() throws oracle.xml.xquery.exceptions.XQueryException
  {
    super.close();
    // The adapter owns the cursor, so closing the adapter also closes it.
    m_cursor.close();
  }

  @Override
  protected Token fetchNext() throws XQueryException
  {
    final Token answer = fetchNextInternal();

    // With FIRST the map is streamed token by token. Otherwise materializeMap consumes everything
    // up to the matching END_MAP and returns one map token in place of the BEGIN_MAP.
    if (m_options.getDuplicatePolicy() == JSONParsingOptions.Duplicates.FIRST || answer == null)
      return answer;
    else if (answer.getKind() == Token.Kind.BEGIN_MAP)
      return materializeMap(0);
    else
      return answer;
  }

  private Token fetchNextInternal() throws XQueryException
  {
    JSONCursor.JSONEvent peek;

    // A lookahead event saved by a separator or by the empty-array check is used before the cursor
    // is read again.
    if (m_peek != null) {
      peek = m_peek;
      m_peek = null;
    }
    else {
      peek = m_cursor.next();
      if (peek == null) {
        // An input that yields no event at all is reported as FOJS0001; running out after at least
        // one event simply ends the stream.
        if (m_first)
          reportUserError(XQueryDynamicException.FOJS0001, peek, "");
        return null;
      }

      m_first = false;
    }

    // Between two values a separator is inserted and the current event kept as lookahead.

    if (isStartOrKey(m_previous) || isEnd(peek)) {
      // The event is emitted directly when it opens a value after a start, key or separator, or
      // when it closes a level. Tracing [1,2]: BEGIN_TUPLE, 1, then the second NUMBER follows
      // NUMBER, so a FIELD_SEPARATOR is returned and NUMBER kept as lookahead, then 2, then
      // END_TUPLE.
      m_previous = peek;

      switch (peek) {
      case START_OBJECT:
        pushMap();
        return TF.createBeginMapToken();
      case START_ARRAY:
        // One event is read ahead, so [] becomes a single empty-array token with no level pushed.
        // Setting m_previous to END_ARRAY makes the next value get a separator.
        m_peek = m_cursor.next();
        if (m_peek == JSONCursor.JSONEvent.END_ARRAY) {
          m_peek = null;
          m_previous = JSONCursor.JSONEvent.END_ARRAY;
          return TF.createEmptyArrayTuple();
        }
        else {
          pushArray();
          return TF.createBeginTuple();
        }
      case KEY:
        return m_string;
      case END_OBJECT:
        pop();
        return TF.createEndMapToken();
      case END_ARRAY:
        pop();
        return TF.createEndTuple();
      case STRING:
        return m_string;
      case NULL:
        // null yields no token and the next event is returned instead. Because m_previous is now
        // NULL, a following value still gets a separator, so [null,1] leaves an empty member
        // before the separator.
        return fetchNextInternal();
      case NUMBER:
        return m_number;
      case TRUE:
        return TF.createBoolean(true);
      case FALSE:
        return TF.createBoolean(false);
      default:
        throw new IllegalStateException(peek.toString());
      }
    }
    else {
      // m_previous is set to null so that the next call returns the saved event through the first
      // branch and does not insert another separator.
      m_peek = peek;
      m_previous = null;

      if (inArray())
        return TF.createFieldSeparator();
      else
        return TF.createEntrySeparator();
    }
  }

  private boolean isEnd(final JSONCursor.JSONEvent token)
  {
    return token == JSONCursor.JSONEvent.END_ARRAY || token == JSONCursor.JSONEvent.END_OBJECT;
  }

  private boolean isStartOrKey(final JSONCursor.JSONEvent token)
  {
    return token == null || token == JSONCursor.JSONEvent.START_ARRAY || token == JSONCursor.JSONEvent.START_OBJECT || token == JSONCursor.JSONEvent.KEY;
  }

  /** Push a map onto the stack. */
  protected void pushMap()
  {
    // The bit for a level is rewritten on every push, so pop does not need to clear it. Level 0 is
    // never set, so top-level values are split by entry separators.
    m_depth++;
    m_mapOrArray.clear(m_depth);
  }

  /** Push an array onto the stack. */
  protected void pushArray()
  {
    m_depth++;
    m_mapOrArray.set(m_depth);
  }

  protected void pop()
  {
    m_depth--;
  }

  /** @return <code>true</code> if the current depth is an array. */
  protected boolean inArray()
  {
    return m_mapOrArray.get(m_depth);
  }

  @Override
  protected boolean isEscape()
  {
    return m_options.isEscape();
  }

  /**
   * Materialize a map.
   * @param depth the index into the builder array (start with 0, increment on recursive call)
   * @return the map token.
   */
  protected Token materializeMap(final int depth) throws XQueryException
  {
    // Called right after fetchNextInternal has returned BEGIN_MAP and pushed the map level. Each
    // recursion depth uses its own pooled builder, so a nested map never resets the builder of its
    // parent.
    final MapTokenBuilder builder  = getBuilder(depth);
    final TokenBuffer buffer = new TokenBuffer();

    boolean seenTokens = true;

    Token peek = fetchNextInternal();
    // {} ends at once with an empty map.
    if (peek.getKind() == Token.Kind.END_MAP)
      return builder.build();

    while (true) {
      // The key is materialized because the streaming string token changes when the cursor
      // advances.
      final AtomicToken key = (AtomicToken) peek.materialize();
      // Only REJECT fails on a repeated key; other policies pass the repeat on to builder.add.
      if (builder.contains(key) && m_options.getDuplicatePolicy() == JSONParsingOptions.Duplicates.REJECT)
        reportUserError(XQueryDynamicException.FOJS0003, key.serialize());

      int nesting = 0;
      buffer.clear();

      // get value
      while (true) {
        final Token token = fetchNextInternal();
        final short kind = token.getKind();

        if (kind == Token.Kind.BEGIN_MAP) {
          // A nested map is collected by the recursive call, including its END_MAP, so it never
          // affects nesting.
          buffer.add(materializeMap(depth+1));
        }
        else if (kind == Token.Kind.END_MAP || nesting == 0 && kind == Token.Kind.ENTRY_SEPARATOR) {
          if (kind == Token.Kind.END_MAP)
            seenTokens = false;
          builder.add(key, buffer);
          if (seenTokens) {
            // After a separator the next call returns the following key. If the input has run out,
            // the map is built from the entries gathered so far.
            peek = fetchNextInternal(); // next key
            if (peek != null)
              break;
          }

          return builder.build();
        }
        else {
          // nesting counts open tuples so that separators inside a value stay part of that value.
          if (Token.Kind.isNested(kind))
            nesting++;
          else if (Token.Kind.isEnd(kind))
            nesting--;

          buffer.add(token);
        }
      }
    }
  }

  /** Get the MapTokenBuilder from the pool. */
  private MapTokenBuilder getBuilder(final int depth)
  {
    // The pool grows by one only when a new depth is first reached, because recursion increases
    // depth one step at a time.
    if (m_builder.size() == depth)
      m_builder.add(BasicExtendedTokenFactory.INSTANCE.createMapTokenBuilder(false));

    final MapTokenBuilder builder = m_builder.get(depth);
    builder.reset();

    return builder;
  }

  // inner class streaming the current text, escaped or filtered as configured.

  class LiteString extends BEA_StringToken
  {
    @Override
    public String getStringValue()
    {
      // Recomputed from the cursor on every call and escaped or XML-filtered according to the
      // options, so the value is correct only while the cursor is on this event.
      return filter(m_cursor.getText());
    }

    @Override
    public StringToken materialize()
    {
      // Makes a standalone string token that no longer depends on the cursor position.
      return TF.createString(getStringValue());
    }

    // CharSequence methods delegate to the string value.

    @Override
    public int length()
    {
      // Each CharSequence call filters the text again; callers that need repeated access should
      // take getStringValue once.
      return getStringValue().length();
    }

    @Override
    public char charAt(int index)
    {
      return getStringValue().charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end)
    {
      return getStringValue().subSequence(start, end);
    }
  }

  class LiteDouble extends BEA_DoubleToken
  {
    @Override
    public double getDoubleValue()
    {
      try {
        // Parses the number text as an xs:double on every call.
        return XMLBeansUtil.validateDouble(m_cursor.getText());
      }
      catch (XQueryException ex) {
        // getDoubleValue cannot throw a checked exception, so a validation failure is wrapped
        // unchecked.
        throw new IllegalStateException(ex);
      }
    }

    @Override
    public DoubleToken materialize()
    {
      return TF.createDouble(getDoubleValue());
    }
  }
}
