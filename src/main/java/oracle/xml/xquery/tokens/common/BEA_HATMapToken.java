/*
 * Implements an XQuery map as a node of the HATNode trie, keyed by atomic tokens. Each entry holds
 * its value either as one materialized item or as a buffered sequence. put and remove return the
 * node produced by the inherited putEntry and removeEntry. create and empty give the base class
 * instances of this class, and the casts of those results rely on that. Every value, whether from
 * put, merge or a builder add, passes through the static entry helper, which reads the given
 * iterator to the end. The nested builder collects entries and handles duplicate keys by keeping
 * the first value, rejecting the key, or concatenating the values.
 */
package oracle.xml.xquery.tokens.common;

import java.util.Iterator;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.core.EmptyIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.MapToken;
import oracle.xml.xquery.tokens.MapTokenBuilder;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class BEA_HATMapToken
  extends HATNode.Parent<AtomicToken>
  implements MapToken
{
  private BEA_HATMapToken(HATNode<AtomicToken>[] entries, int bitmap)
  {
    super(entries, bitmap);
  }

  @Override
  public short getKind()
  {
    return Token.Kind.MAP;
  }
  
  public Token materialize() {
    return this;
  }

  // //////MapToken interface////////
  public MapToken put(AtomicToken key, TokenIterator tokens)
    throws XQueryException
  {
    // entry reads the tokens fully here, opening and closing the iterator itself, so the caller
    // hands it over unopened.
    return (MapToken) putEntry(entry(key, tokens));
  }

  public TokenIterator get(AtomicToken key)
  {
    // null means only that the key is absent; a key that is present always yields an iterator.
    HATNode.Entry<AtomicToken> entry = getEntry(key);
    if (entry == null)
      return null;
    TokenEntry te = (TokenEntry) entry;
    return (te.getValue() == null) ? EmptyIterator.INSTANCE : te.getValue();
  }

  public boolean contains(AtomicToken key)
  {
    return getEntry(key) != null;
  }

  public Iterator<AtomicToken> keys()
  {
    return new HATNode.KeyIter<AtomicToken>(this);
  }

  public int size()
  {
    // No count is kept in the node, so the size is found by walking every key, and the cost grows
    // with the number of entries.
    Iterator<AtomicToken> i = keys();
    int result = 0;
    while (i.hasNext()) 
    {
      i.next();
      result++;
    }
    return result;
  }
  public MapToken remove(AtomicToken key)
  {
    return (BEA_HATMapToken) removeEntry(key);
  }
  public MapToken merge(MapToken other)
    throws XQueryException
  {
    MapToken result = this;
    // The keys of other are put one at a time, each on the map returned by the previous put,
    // starting from this map.
    Iterator<AtomicToken> keys = other.keys();
    while (keys.hasNext())
    {
      AtomicToken key = keys.next();
      result = result.put(key, other.get(key));
    }
    return result;
  }

  public QualifiedName getTypeQName()
  {
    return XQueryType.ANYMAP.name();
  }
  
  public XQueryTypeProfile getTypeProfile()
  {
    return XQueryType.ANYMAP.profile();
  }
  
  /**
   * Factory the base class uses for new nodes; returning this class is what lets put and remove
   * cast their results to map types.
   */
  @Override
  protected HATNode.Parent<AtomicToken> create(HATNode<AtomicToken>[] entries, int bitmap)
  {
    return new BEA_HATMapToken(entries, bitmap);
  }
  @Override
  protected HATNode.Parent<AtomicToken> empty()
  {
    return EMPTY;
  }

  ////////
  // builder
  ////////
  public static MapTokenBuilder builder()
  {
    return new HATMapTokenBuilder();
  }

  private static class HATMapTokenBuilder
    extends HATNode.ParentBuilder<AtomicToken>
    implements MapTokenBuilder
  {
    public void reset()
    {
      super.reset();
    }

    public boolean contains(AtomicToken key)
    {
      return super.contains(key);
    }

    public MapToken build()
    {
      return (MapToken) buildParent();
    }

    public void add(AtomicToken key, TokenBuffer tb)
      throws XQueryException
    {
      // The buffer is read through a fresh iterator, and entry copies its tokens into a new entry.
      super.add(entry(key, tb.iterator()));
    }

    public void add(MapToken mt) throws XQueryException 
    {
      Iterator<AtomicToken> i = mt.keys();
      while (i.hasNext()) 
      {
        AtomicToken at = i.next();
        add(entry(at, mt.get(at)));
      }
    }

    public void add(MapToken mt, Duplicates dup) throws XQueryException
    {
      // FIRST and UNSPECIFIED keep a key's existing value, REJECT throws on a repeated key, and
      // COMBINE appends the incoming value after the stored one.
      switch (dup) 
      {
      case LAST:
        add(mt);
      case UNSPECIFIED:
      case FIRST:
        for (Iterator<AtomicToken> i = mt.keys(); i.hasNext(); ) 
        {
          AtomicToken at = i.next();
          if (!contains(at))
            add(entry(at, mt.get(at)));
        }
        break;
      case REJECT:
        for (Iterator<AtomicToken> i = mt.keys(); i.hasNext(); ) 
        {
          AtomicToken at = i.next();
          // The first repeated key throws FOJS0003 with the serialized key; entries already added
          // from mt before it stay in the builder.
          if (contains(at))
            throw XQueryDynamicException.FOJS0003.create(at.serialize());
          add(entry(at, mt.get(at)));
        }
        break;
      case COMBINE:
        for (Iterator<AtomicToken> i = mt.keys(); i.hasNext(); ) 
        {
          AtomicToken at = i.next();
          if (contains(at)) 
          {
            // The stored value comes first and mt's value second, so stored (1, 2) and incoming
            // (3) become (1, 2, 3), replacing the old entry.
            TokenBuffer tb = new TokenBuffer();
            TokenIterator ti = ((TokenEntry) super.get(at)).getValue(); //does not need to materialize
            ti.open();
            tb.addAll(ti);
            ti.close();
            ti = mt.get(at);
            ti.open();
            tb.addAll(ti);
            ti.close();
            add(entry(at, tb.iterator()));
          } 
          else
            add(entry(at, mt.get(at)));
        }
      }
    }

    public void add(AtomicToken key, TokenIterator tokens)
      throws XQueryException
    {
      add(entry(key, tokens));
    }

    @Override
    HATNode.Parent<AtomicToken> empty()
    {
      return BEA_HATMapToken.EMPTY;
    }
  }

  ////////
  //MapToken/Entry/TokenEntry
  ////////
  private static HATNode.Entry<AtomicToken> entry(AtomicToken key, TokenIterator tokens)
    throws XQueryException
  {
    // There are three results: no token gives an ItemEntry holding null, one token gives an
    // ItemEntry, and two or more give a SequenceEntry over a TokenBuffer copy. The iterator is
    // closed on each path that returns.
    tokens.open();
    Token first = tokens.next();
    if (first == null) 
    {
      //empty iterator
      tokens.close();
      return new ItemEntry(key, first);
    }
    // Only the first token is materialized; the remaining tokens go into the buffer as the
    // iterator yields them.
    first = first.materialize();
    if (tokens.hasNext())
    {
      TokenBuffer value = new TokenBuffer();
      value.add(first);
      value.addAll(tokens);
      tokens.close();
      return new SequenceEntry(key, value);
    }
    tokens.close();
    return new ItemEntry(key, first);
  }

  private static class ItemEntry
    extends HATNode.Entry<AtomicToken>
    implements TokenEntry
  {
    ItemEntry(AtomicToken key, Token value)
    {
      super(key);
      this.value = value;
    }

    public EntryKind getTokenEntryKind()
    {
      return EntryKind.ITEM;
    }

    public TokenIterator getValue()
    {
      // A new iterator is made on each call, so separate readers do not share a position.
      return new ConstantIterator(value);
    }

    Token value;
  }

  private static class SequenceEntry
    extends HATNode.Entry<AtomicToken>
    implements TokenEntry
  {
    SequenceEntry(AtomicToken key, TokenBuffer value)
    {
      super(key);
      this.value = value;
    }

    public EntryKind getTokenEntryKind()
    {
      return EntryKind.SEQUENCE;
    }

    public TokenIterator getValue()
    {
      return value.iterator();
    }

    TokenBuffer value;
  }

  enum EntryKind
  {
    ITEM, SEQUENCE
  };

  interface TokenEntry
  {
    public abstract EntryKind getTokenEntryKind();
    public abstract TokenIterator getValue();
  };

  /**
   * Shared map with no entries and a zero bitmap; empty() in both the map and its builder returns
   * this instance.
   */
  public static final BEA_HATMapToken EMPTY = new BEA_HATMapToken();

  private BEA_HATMapToken()
  {
    super(new HATNode[0], 0);
  }
}
