/*
 * Implements a map token by appending every value to one TokenBuffer and recording, for each key,
 * the begin and end positions of its tokens in that buffer. put, remove and merge copy the map
 * first and change only the copy. The add methods and mergeInternal change the map in place. The
 * nested TokenBuilder fills one instance through those add methods and hands it out on build.
 */
package oracle.xml.xquery.tokens.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.tokens.MapTokenBuilder;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * a map uses a TokenBuffer as well as index as data
 */
public class BEA_MapToken
  extends BEA_Token
  implements MapToken
{
  public BEA_MapToken()
  {
    m_values = new TokenBuffer();
  }
  /**
   * The int[] ranges are shared with the source map; each add stores a new array instead of
   * changing an old one.
   */
  private BEA_MapToken(BEA_MapToken mi)
  {
    m_index.putAll(mi.m_index);
    m_values = new TokenBuffer();
    m_values.addAll(mi.m_values);
  }

  private void add(AtomicToken key, TokenIterator tokens)
    throws XQueryException
  {
    add(key, tokens, false);
  }
  private void add(AtomicToken key, TokenIterator tokens, boolean alreadyOpen)
    throws XQueryException
  {
    // With 2 tokens already buffered, adding a key with 3 tokens gives the range {2, 5}. Adding
    // the same key again appends the new tokens and points the index at them, and the old tokens
    // stay in the buffer, unreachable.
    final int begin = m_values.size();
    if (!alreadyOpen)
      tokens.open();
    m_values.addAll(tokens);
    if (!alreadyOpen)
      tokens.close();
    
    // Removing first makes the HashMap store the new key object; put alone would keep the old,
    // equal key and only swap the range.
    m_index.remove(key);
    m_index.put(key, new int[] {begin, m_values.size()});    
  }
  public void add(AtomicToken key, TokenBuffer value)
    throws XQueryException
  {
    final int begin = m_values.size();
    m_values.addAll(value);
    m_index.put(key, new int[] {begin, m_values.size()});
  }
  public void add(AtomicToken key, Token value)
  {
    final int begin = m_values.size();
    m_values.add(value);
    m_index.put(key, new int[] {begin, m_values.size()});    
  }

  public short getKind()
  {
    return Token.Kind.MAP;
  }
  public XQueryType getXQueryType(Context context) {
    return XQueryType.ANYMAP;
  }
  ////////
  //MapToken interface
  ////////
  public MapToken put(AtomicToken key, TokenIterator tokens)
    throws XQueryException
  {
    BEA_MapToken result = new BEA_MapToken(this);
    // Unlike the two-argument add, this path expects the iterator to be open already and neither
    // opens nor closes it.
    result.add(key, tokens, true); //already open
    return result;
  }
  public TokenIterator get(AtomicToken key)
  {
    int[] range = m_index.get(key);
    if (range == null)
      return null; //deal with empty iterator outside
    return m_values.iterator(range[0], range[1]);
  }
  public boolean contains(AtomicToken key)
  {
    return m_index.containsKey(key);
  }
  public Iterator<AtomicToken> keys()
  {
    return m_index.keySet().iterator();
  }
  public int size()
  {
    return m_index.size();
  }
  public MapToken remove(AtomicToken key)
  {
    if (!contains(key))
      return this;
    BEA_MapToken result = new BEA_MapToken(this);
    // Only the index entry is dropped; the copied buffer still holds the tokens of the removed
    // key.
    result.m_index.remove(key);
    return result;
  }
  public MapToken merge(MapToken other)
    throws XQueryException
  {
    BEA_MapToken result = new BEA_MapToken(this);
    result.mergeInternal(other);
    return result;
  }
  public void mergeInternal(MapToken other)
    throws XQueryException
  {
    // add opens and closes each iterator from other.get, and a key present in both maps takes
    // other's value.
    Iterator<AtomicToken> i = other.keys();
    while (i.hasNext()) {
      AtomicToken key = i.next();
      add(key, other.get(key));
    }
  }

  public static class TokenBuilder
    implements MapTokenBuilder
  {
    public void reset()
    {    
      // Must be called before any add, because result starts as null.
      result = new BEA_MapToken();
    }
    public boolean contains(AtomicToken key)
    {
      return result.contains(key);
    }
    public MapToken build()
    {
      BEA_MapToken t = result;
      // Clearing result means reset must be called before the builder is used again.
      result = null;
      return t;
    }
    public void add(AtomicToken key, TokenBuffer value)
      throws XQueryException
    {
      result.add(key, value);
    }
    public void add(MapToken mi)
      throws XQueryException
    {
      Iterator<AtomicToken> i = mi.keys();
      while (i.hasNext()) {
        AtomicToken key = i.next();
        add(key, mi.get(key));
      }
    }
    public void add(MapToken mi, Duplicates dup)
      throws XQueryException
    {
      throw new UnsupportedOperationException();
    }
    public void add(AtomicToken key, TokenIterator tokens)
      throws XQueryException
    {
      result.add(key, tokens);
    }
    BEA_MapToken result;    
  }

  private final Map<AtomicToken, int[]>m_index = new HashMap<AtomicToken, int[]>();
  private final TokenBuffer m_values;
}
