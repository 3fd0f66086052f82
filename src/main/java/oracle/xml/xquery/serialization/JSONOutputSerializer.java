package oracle.xml.xquery.serialization;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySerializationException;
import oracle.xml.xquery.runtime.collation.CodepointCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.tokens.ArrayTupleToken;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.BufferTupleToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;

public class JSONOutputSerializer
  extends AbstractMethodSerializer
{
  /**
   * Indentation for one nesting level.
   */
  public static final String INDENT = StringTools.indent(3);

  /**
   * Character class for each UTF-16 code unit, filled once by the static block; unlisted entries
   * stay CHAR_OTHER. The table has 65536 slots, one for every code unit up to 0xFFFF.
   */
  static final private byte[] CHAR_TYPES = new byte[65536];
  private static final byte CHAR_OTHER = 0x0;
  private static final byte CHAR_CONTROL = 0x1;
  private static final byte CHAR_LF = 0x2;
  private static final byte CHAR_QUOTATION = 0x3;
  private static final byte CHAR_REVERSE_SOLIDUS = 0x4;
  private static final byte CHAR_BMP = 0x5;
  private static final byte CHAR_BACKSPACE = 0x6;
  private static final byte CHAR_FORMFEED = 0x7;
  private static final byte CHAR_CR = 0x8;
  private static final byte CHAR_TAB = 0x9;
  private static final byte CHAR_SOLIDUS = 0xa;

  static
  {
    for (char c = 0x0; c <= 0x1f; c++)
      CHAR_TYPES[c] = CHAR_CONTROL;

    // C1 controls and DEL are escaped as well as the C0 range.
    for (char c = 0x7f; c <= 0x9f; c++)
      CHAR_TYPES[c] = CHAR_CONTROL;

    CHAR_TYPES['\n'] = CHAR_LF;
    CHAR_TYPES['\\'] = CHAR_REVERSE_SOLIDUS;
    CHAR_TYPES['\"'] = CHAR_QUOTATION;
    CHAR_TYPES['\b'] = CHAR_BACKSPACE;
    CHAR_TYPES['\f'] = CHAR_FORMFEED;
    CHAR_TYPES['\r'] = CHAR_CR;
    CHAR_TYPES['\t'] = CHAR_TAB;
    CHAR_TYPES['/'] = CHAR_SOLIDUS;

    // Only high surrogates are marked, so writeEscaped handles a surrogate pair as one code point
    // starting at its first unit.
    for (char c = 0xd800; c <= 0xdbff; c++)
      CHAR_TYPES[c] = CHAR_BMP;
  }

  boolean finished;
  Serializer nodeSerializer;
  int depth;

  /**
   * Reusable instances of {@link ItemIterator}, one per nesting
   * level. They can be reused for different items as long as
   * they're released in reverse order.
   */
  List<ItemIterator> itemIters;
  /**
   * Index of the innermost item iterator in use, starting at -1.
   */
  int itemIterDepth;
  StringBuilder keyBuffer = new StringBuilder();


  public JSONOutputSerializer(TokenIterator iter, Appendable writer, OXQCSerializationParameters properties) throws XQueryException {
    super(writer, iter, properties);
    finished = false;
    itemIters = new ArrayList<ItemIterator>();
    itemIterDepth = -1;
    depth=0;
  }

  /**
   * The whole input is one JSON value, so the first call writes it and every later call returns
   * false.
   */
  @Override
  public boolean next() throws XQueryException, IOException
  {
    if (finished)
      return false;
    serializeSequence(input);
    finished = true;
    return true;
  }

  @Override
  public void all() throws XQueryException, IOException {
    serializeSequence(input);
    close();
  }

  /**
   * An empty sequence becomes null; a sequence of more than one item is an error, since JSON
   * output holds exactly one value.
   */
  private void serializeSequence(TokenIterator data) throws XQueryException, IOException
  {
    Token token = data.peekNext();
    if (token == null) {
      writer.append("null");
    } else {
      serializeNextItem(data, true);
      if (data.hasNext()) {
        throw XQuerySerializationException.JSON_SEQ_LEN_GREATER_THAN_ONE.create();
      }
    }
  }

  /**
   * Serialize an item in a sequence or stream.
   * The difference with {@link #serializeItem(TokenIterator)} is that
   * the item is read through a reusable {@link ItemIterator}.
   *
   * @param data A {@link TokenIterator} for the
   * sequence/stream that's being serialized.
   * @param serialize Whether or not to actually serialize the next
   * item in the sequence/stream. If not, the item is skipped.
   * @throws XQueryException Thrown if items are not serializable.
   * @throws IOException Upon problems writing JSON.
   */
  private void serializeNextItem(TokenIterator data, boolean serialize) throws XQueryException, IOException {
    // The iterator is taken from the reuse stack and must be released in reverse order, so push
    // and pop stay paired around the nested serialization.
    ItemIterator data2 = pushItemIter();
    data2.bind(data);
    data2.open();
    if (serialize) {
      serializeItem(data2);
    } else {
      // A skipped item is still drained, so the outer stream is left on the token after it.
      data2.exhaust();
    }
    data2.close();
    popItemIter();
  }

  private ItemIterator pushItemIter() {
    ++itemIterDepth;
    if (itemIters.size() <= itemIterDepth)
      itemIters.add(new ItemIterator());
    return itemIters.get(itemIterDepth);
  }

  private void popItemIter() {
    --itemIterDepth;
  }

  /**
   * Serialize an item in a sequence or stream. It is assumed that
   * a new item starts in data's current position.
   * After the item is serialized, the iterator is positioned
   * in the token that follows the item.
   *
   * @param data An iterator for the item
   * @throws XQueryException if the serialization falls outside of JSON region
   * @throws IOException Upon serialization errors.
   */
  private void serializeItem(TokenIterator data) throws XQueryException, IOException // iterate over item/stream
  {
    data.open();
    Token token = data.peekNext();
    switch (token.getKind())
    {
    case Token.Kind.ARRAY_TUPLE:
      serializeArrayTupleToken((ArrayTupleToken)data.next());
      break;
    case Token.Kind.BUFFER_TUPLE:
      TokenIterator ds = ((BufferTupleToken)data.next()).getStream();
      ds.open();
      serializeTuple(ds);
      ds.close();
      break;
    case Token.Kind.MAP:
      serializeMap((MapToken)data.next());
      break;
    case Token.Kind.DECIMAL:
      data.next();
      writer.append(((DecimalToken)token).serialize());
      break;
    case Token.Kind.INTEGER:
      data.next();
      writer.append(((IntegerToken)token).serialize());
      break;
    case Token.Kind.DOUBLE:
      data.next();
      DoubleToken dtoken = (DoubleToken)token;
      double dvalue = dtoken.getDoubleValue();
      // JSON has no literal for NaN or infinity, so these values are rejected rather than written.
      if ((java.lang.Double.isNaN(dvalue)) || (dvalue == java.lang.Double.POSITIVE_INFINITY) || (dvalue == java.lang.Double.NEGATIVE_INFINITY))
      {
        throw XQuerySerializationException.NOT_A_JSON_NUMBER.create(java.lang.Double.toString(dvalue));
      }
      writer.append(dtoken.serialize());
      break;
    case Token.Kind.FLOAT:
      data.next();
      FloatToken ftoken = (FloatToken)token;
      float fvalue = ftoken.getFloatValue();
      if ((java.lang.Float.isNaN(fvalue)) || (fvalue == java.lang.Float.POSITIVE_INFINITY) || (fvalue == java.lang.Float.NEGATIVE_INFINITY))
      {
        throw XQuerySerializationException.NOT_A_JSON_NUMBER.create(java.lang.Float.toString(fvalue));
      }
      writer.append(ftoken.serialize());
      break;
    case Token.Kind.BOOLEAN:
      data.next();
      BooleanToken btoken = (BooleanToken)token;
      writer.append(java.lang.String.valueOf(btoken.getBooleanValue()));
      break;
    case Token.Kind.BEGIN_TUPLE:
      // Opening left-paren is consumed by #serializeTuple(TokenIterator).
      serializeTuple(data);
      break;
    case Token.Kind.BEGIN_MAP:
      // Ordering by key needs all keys at once, so the stream is first built into a whole map;
      // otherwise it is written as it arrives.
      if (properties.isMapOrderByKey()) {
        data.next();
        serializeMap(BasicExtendedTokenFactory.INSTANCE.createMapFromStream(data, true));
      } else {
        serializeStreamMap(data);
      }
      break;
    default:
      if (Token.Kind.isNode(token.getKind()))
      {
        serializeNode(data);
      }
      else if (Token.Kind.isSimple(token.getKind()))
      {
        data.next();
        AtomicToken atoken = (AtomicToken)token;
        // Any other atomic value is written as a JSON string.
        writeString(atoken.serialize());
      }
      else {
        throw XQuerySerializationException.ITEM_NOT_JSON.create();
      }
      break;
    }
    data.close();
  }

  /**
   * Serialize a stream map. The token that starts the map
   * has not been consumed yet.
   *
   * @param data An iterator positioned at the start of the map stream.
   * The map's keys do not have to be duplicate free; only the first
   * occurrence of a key is written.
   * @throws IOException
   * @throws XQueryException
   */
  private void serializeStreamMap(TokenIterator data) throws XQueryException, IOException {
    // Keys are compared by value, so a repeated key keeps its first value and later values are
    // skipped but still read. With duplicate names disallowed, keys that differ as tokens but
    // serialize to the same text raise DUPLICATE_KEYS.
    open('{');

    // Keys are materialized before they are remembered in the set.
    data.next();
    Set<String> keysOnOutput = null;
    if (!properties.getAllowDuplicateNames()) {
      keysOnOutput = new HashSet<>();
    }

    Set<AtomicToken> keys = new HashSet<AtomicToken>(); // all map keys
    Token key = data.next();
    // END_MAP ends the map stream, so a map with no entries is closed without indenting.
    if (key.getKind() == Token.Kind.END_MAP) {
      close('}', true);
      return;
    }
    // whether a comma is owed before the next written key
    boolean writePendingMapKeyDelimiter = false;
    do {
      key = key.materialize();
      boolean deliver = keys.add((AtomicToken)key);
      if (deliver) {
        if (writePendingMapKeyDelimiter) {
          writer.append(",");
          writePendingMapKeyDelimiter = false;
        }
        indent();
        writeMapKey(keysOnOutput, (AtomicToken)key);
        writeColon();
      }
      Token peek = data.peekNext();
      if (peek.getKind() == Token.Kind.END_MAP) {
        if (deliver) {
          writer.append("null");
        }
        data.next();
        break;
      } else if (peek.getKind() == Token.Kind.ENTRY_SEPARATOR) {
        if (deliver) {
          writer.append("null");
          writePendingMapKeyDelimiter = true;
        }
        data.next();
        key = data.next();
      } else {
        serializeNextItem(data, deliver);
        peek = data.next();
        if (peek.getKind() == Token.Kind.END_MAP) {
          break;
        } else if (peek.getKind() == Token.Kind.ENTRY_SEPARATOR) {
          if (deliver) {
            writePendingMapKeyDelimiter = true;
          }
          key = data.next();
        } else {
          throw XQuerySerializationException.JSON_SEQ_LEN_GREATER_THAN_ONE.create();
        }
      }
    } while (true);

    close('}', false);
  }

  /**
   * Serialize a JSON map token.
   * @param token A JSON map item.
   * @throws IOException
   * @throws XQueryException
   */
  private void serializeMap(MapToken token) throws IOException, XQueryException {
    open('{');
    Iterator<AtomicToken> keys = token.keys();
    // size is only 0 or 1; it only records whether any entry was written, which controls the
    // indenting of the closing brace.
    int size = 0;
    if (keys.hasNext()) {
      size++;
      Set<String> keysOnOutput = null;
      if (!properties.getAllowDuplicateNames()) {
        keysOnOutput = new HashSet<>();
      }
      if (properties.isMapOrderByKey()) {
        List<AtomicToken> keysList = new ArrayList<>();
        while (keys.hasNext()) {
          keysList.add((AtomicToken) keys.next().materialize());
        }
        // Keys are sorted by code point order of their serialized text, which makes the output
        // order the same on every run.
        Collections.sort(keysList, AtomicTokenStringComparator.INSTANCE);
        keys = keysList.iterator();
      }
      do {
        indent();
        AtomicToken key = keys.next();
        writeMapKey(keysOnOutput, key);
        writeColon();
        TokenIterator iter = token.get(key);
        iter.open();
        // Each value goes through serializeSequence, so an empty value becomes null and a value of
        // more than one item is an error.
        serializeSequence(iter);
        iter.close();
        if (!keys.hasNext())
          break;
        writer.append(',');
      } while (true);
    }
    close('}', size==0);
  }


  private void writeColon()
    throws IOException
  {
    if (properties.isIndent()) {
      writer.append(" : ");
    }
    else
    {
      writer.append(':');
    }
  }

  /**
   * Serialize a map key given as a token.
   *
   * @param keysOnOutput A set of key values (as strings), that have
   * already been serialized, or <code>null</code>. If the latter, then
   * duplicate names are allowed.
   * @param key The key token that is being serialized.
   * @throws XQueryException If the key is a duplicate.
   * @throws IOException
   */
  private void writeMapKey(Set<String> keysOnOutput, AtomicToken key) throws XQueryException, IOException {
    final String keyString;
    keyString = key.serialize();
    // Check for duplicate keys when duplicate names are not allowed.
    if (keysOnOutput != null && !keysOnOutput.add(keyString)) {
      throw XQuerySerializationException.DUPLICATE_KEYS.create(keyString);
    }
    writeString(keyString);
  }

  private void indent() throws IOException {
    if (!properties.isIndent()) {
      return;
    }

    writer.append('\n');
    for (int i=0; i<depth; i++) {
      writer.append(INDENT);
    }
  }

  private void open(char s) throws IOException
  {
    writer.append(s);
    ++depth;
  }

  /**
   * An empty container closes on the same line as it opened, for example "{}" or "[]" with no
   * newline between.
   */
  private void close(char s, boolean empty) throws IOException
  {
    depth--;
    if (!empty)
      indent();
    writer.append(s);
  }

  /**
   * Serialize an array tuple as a JSON array.
   * 
   * @param token Object to serialize
   * @throws IOException
   * @throws XQueryException
   */
  private void serializeArrayTupleToken(ArrayTupleToken token) throws IOException, XQueryException {
    open('[');
    for (int i=0; i<token.getArity(); i++) {
      if (i>0) writer.append(',');
      indent();
      Token member = token.getItem(i);
      // An absent member is written as null.
      if (member == null)
        writer.append("null");
      else
        serializeItem(new ConstantIterator(member));
    }
    close(']', token.getArity()==0);
  }

  /**
   * Serialize a tuple stream as a JSON array. Empty members
   * are written as <code>null</code>; a member holding more than
   * one item is an error.
   *
   * @param tuple Tuple stream to serialize
   * @throws IOException
   * @throws XQueryException
   */
  private void serializeTuple(TokenIterator tuple)
    throws IOException, XQueryException
  {
    open('[');
    int size = 0;
    // Holds the kind of the last token that decided the state: UNKNOWN at the start,
    // FIELD_SEPARATOR after a member separator, otherwise the kind of the member's item. A second
    // item before the next separator is an error.
    short lastRequiredKind = Token.Kind.UNKNOWN;
    tuple.next(); // (
    ItemIterator item = pushItemIter();
    while (tuple.hasNext()) {
      size++;
      Token t = tuple.peekNext();
      // The comma is owed once the previous member has ended with a separator.
      if (lastRequiredKind == Token.Kind.FIELD_SEPARATOR) {
        writer.append(",");
      }
      if (t.getKind() == Token.Kind.FIELD_SEPARATOR) {
        tuple.next();
        // An empty member, meaning a separator or the end with no item before it, is written as
        // null. For example, "( , x )" gives [null,"x"].
        if (lastRequiredKind == Token.Kind.FIELD_SEPARATOR || lastRequiredKind==Token.Kind.UNKNOWN) {
          indent();
          writer.append("null");
        }
        lastRequiredKind = Token.Kind.FIELD_SEPARATOR;
      } else if (t.getKind() == Token.Kind.END_TUPLE) {
        tuple.next();
        // A trailing empty member is written as null, so an empty tuple stream still counts as one
        // null member. The size is 1 at that point, so the closing bracket is indented.
        if (lastRequiredKind == Token.Kind.FIELD_SEPARATOR || lastRequiredKind==Token.Kind.UNKNOWN) {
          indent();
          writer.append("null");
        }
        break;
      } else if (lastRequiredKind == Token.Kind.FIELD_SEPARATOR || lastRequiredKind==Token.Kind.UNKNOWN) {
        indent();
        lastRequiredKind = t.getKind();
        item.bind(tuple);
        serializeItem(item);
      } else {
        throw XQuerySerializationException.JSON_SEQ_LEN_GREATER_THAN_ONE.create();
      }
    }
    popItemIter();
    close(']', size==0);
  }

  private void serializeNode(TokenIterator node)
    throws XQueryException, IOException
  {
    // The node serializer is created on first use and then reused for every node.
    if (nodeSerializer == null)
    {
      nodeSerializer = new Serializer();
      nodeSerializer.setMethod(properties.getJSONNodeOutputMethod());
    }
    ItemIterator item = pushItemIter();
    item.bind(node);
    // A node is serialized with the node output method, and that text is written as a JSON string.
    writeString(nodeSerializer.serialize(item));
    popItemIter();
  }


  /**
   * Write outputs a string value as a quoted and escaped string.
   * @param string A string value to write
   * @throws java.io.IOException Upon serialization failure.
   */
  private void writeString(String string) throws IOException
  {
    writer.append('"');
    writeExpandedString(string);
    writer.append('"');
  }

  private void writeExpandedString(String string) throws IOException
  {
    // When a character map is set, normalization is applied only to the unmapped runs, so
    // replacement text is written as is without normalizing or escaping.
    if (this.characterMap != null) {
      writeCharacterMapped(string);
      return;
    }
    if (this.normalizationForm != null) {
      string = Normalizer.normalize(string, this.normalizationForm);
    }
    writeEscaped(string);
  }

  private void writeCharacterMapped(String string) throws IOException {
    StringBuilder buffer = new StringBuilder();

    int offset = 0;
    while (offset < string.length()) {
      String replacement;
      int codepoint = string.codePointAt(offset);
      offset += Character.charCount(codepoint);

      replacement = this.characterMap.get(codepoint);
      if (replacement == null) {
        buffer.appendCodePoint(codepoint);
      } else {
        flushBuilder(buffer);
        writer.append(replacement);
      }
    }
    flushBuilder(buffer);
  }

  private void flushBuilder(StringBuilder buffer) throws IOException {
    if (buffer.length() <= 0) {
      return;
    }
    String string = buffer.toString();
    if (this.normalizationForm != null) {
      string = Normalizer.normalize(string, this.normalizationForm);
    }
    writeEscaped(string);
    buffer.delete(0, buffer.length());
  }

  private void writeEscaped(String string) throws IOException {
    int len = string.length();
    for (int i = 0; i < len; i++) {
      char c = string.charAt(i);
      switch (CHAR_TYPES[c]) {
      case CHAR_CONTROL:
        escape(c);
        break;
      case CHAR_BMP:
        // codePointAt returns the lone high surrogate when no low surrogate follows. The next unit
        // is consumed only when it completes a pair.
        int cp = Character.codePointAt(string, i);
        if (!canEncode(cp))
        {
          escape(cp);
        }
        else
        {
          // The pair, or a lone high surrogate, is written as it is when the encoding can hold the
          // code point.
          writer.append(string, i, i + Character.charCount(cp));
        }
        i += Character.charCount(cp) - 1; // skip low surrogate
        break;
      case CHAR_TAB:
        writer.append("\\t");
        break;
      case CHAR_CR:
        writer.append("\\r");
        break;
      case CHAR_LF:
        writer.append("\\n");
        break;
      case CHAR_FORMFEED:
        writer.append("\\f");
        break;
      case CHAR_BACKSPACE:
        writer.append("\\b");
        break;
      case CHAR_QUOTATION:
        writer.append("\\\"");
        break;
      case CHAR_SOLIDUS:
        writer.append("\\/");
        break;
      case CHAR_REVERSE_SOLIDUS:
        writer.append("\\\\");
        break;
      default:
        // With no encoder, every other character is written as is.
        if (this.encoder == null) {
          writer.append(c);
        } else if (!this.encoder.canEncode(c)) {
          escape(c);
        } else {
          writer.append(c);
        }
      }
    }
  }

  /**
   * Append the escaped rendering of the supplied codepoint to the Appendable.
   * @param cp The codepoint to write as escape
   * @exception IOException on Java output errors.
   */
  public void escape(int cp) throws IOException {
    escape(cp, this.writer);
  }

  /**
   * Append the escaped rendering of the supplied codepoint to the string builder.
   * @param buffer to append the escaped value
   * @param cp The codepoint to write as escape
   * @exception IllegalStateException on confused Java output error
   */
  public static void escape(StringBuilder buffer, int cp) {
    // The Appendable interface declares IOException, but appending to a StringBuilder does not
    // actually throw it.
    try {
      escape(cp, buffer);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Append the escaped rendering of the supplied codepoint to the Appendable.
   * @param a The appendable.
   * @param cp The codepoint to write as escape
   * @exception IOException on Java output errors.
   */
  public static void escape(int cp, Appendable a) throws IOException {
    char[] chars = Character.toChars(cp);
    for (char c : chars) {
      String rendering = Integer.toHexString(c).toUpperCase();
      a.append("\\u");
      for (int i = 0; i < (4 - rendering.length()); i++) {
        a.append("0");
      }
      a.append(rendering);
    }
  }

  private static final class AtomicTokenStringComparator implements Comparator<AtomicToken> {

    private static final AtomicTokenStringComparator INSTANCE = new AtomicTokenStringComparator(CodepointCollator.INSTANCE);

    private final XQueryCollator m_collator;

    private AtomicTokenStringComparator(XQueryCollator collator) {
      this.m_collator = collator;
    }

    @Override
    public int compare(final AtomicToken o1, final AtomicToken o2) {
      final String k1 = o1.serialize();
      final String k2 = o2.serialize();
      return this.m_collator.compare(k1, k2);
    }

  }

}
