/*
 * Maps keys taken from tokens to the stream positions where they occurred, and replays the items
 * at those positions when probed. notify adds one IndexEntry per token, keyed through the
 * factory's keyOf. probe and probeDistinct look up the map and return an IndexEntryScan that opens
 * an item iterator for each matching entry in turn. The map comes from the factory at
 * construction; after close, probes and scans throw IllegalStateException.
 */
package oracle.xml.xquery.runtime.indexes;

import java.util.List;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.iterators.IndexableTokenStream;
import oracle.xml.xquery.iterators.TokenStreamIndex;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class ValueIndex<K> implements TokenStreamIndex 
{
   private final Context m_runtimeContext;
   private TokenFactory m_tokenFactory;

   ValueIndex(ValueIndexFactory<K> mapFactory, Context runtimeContext)
       throws XQueryException 
   {
      m_mapFactory = mapFactory;
      m_map = m_mapFactory.createMap(runtimeContext);
      m_runtimeContext = runtimeContext;
   }

   @Override
   public ValueIndex clone(Context ctx) throws CloneNotSupportedException {
      // Only an index with no entries can be cloned; the clone is a new empty index built by the
      // same factory for the given context, so the map is never shared.
      if (!m_map.isEmpty())
         throw new CloneNotSupportedException();
      try {
         return new ValueIndex(m_mapFactory, ctx);
      }
      catch (XQueryException xq) {
         // The XQueryException is kept as the cause, since clone may only throw
         // CloneNotSupportedException.
         CloneNotSupportedException cns = new CloneNotSupportedException(xq.toString());
         cns.initCause(xq);
         throw cns;
      }
   }

   @Override
   public void purge() {
      m_map.clear();
   }   

   @Override
   public void notify(Token t, int gpos, IndexableTokenStream mat) throws XQueryException 
   {
      IndexEntry ie = new IndexEntry(mat, gpos);
      // Materialization is forced so the stored key does not depend on the token passed in; a null
      // key leaves the token unindexed.
      K key = m_mapFactory.keyOf(t, m_runtimeContext, m_tokenFactory, true);
      if (key != null)
         m_map.addValue(key, ie);
   }
      
   @Override
   public TokenIterator probe(Token key, TokenIterator ti) throws XQueryException 
   {
      return (probeDistinct(key, ti, null));
   }

   /**
    * Returns null when no key can be derived or the map holds nothing for it. A non-null ti must
    * be an IndexEntryScan from an earlier call; it is reset to the new list and reused. With a set
    * given, entries already in it are skipped and each returned entry is added, so a caller
    * sharing the set across probes gets each entry once.
    */
   public TokenIterator probeDistinct(Token key, TokenIterator ti, Set<IndexEntry> distinctIndexEntries) throws XQueryException 
   {
      if (m_closed)
         throw new IllegalStateException("index destroyed");
      List<IndexEntry> le = probeMap(key);
      if (le == null)
         return null;
      if (ti == null)
         return new IndexEntryScan(le, distinctIndexEntries);
      ((IndexEntryScan)ti).reset(le, distinctIndexEntries);
      return ti;
   }

   protected List<IndexEntry> probeMap(Token key) throws XQueryException 
   {
      // Probe keys are converted without materialization, as they are only used for lookup.
      K mappedKey = m_mapFactory.keyOf(key, m_runtimeContext, m_tokenFactory, false);
      if (mappedKey == null)
         return null;
      return m_map.getValues(mappedKey);
   }

   @Override
   public String toString() {
      return "ValueIndex" + hashCode();
   }
   
   /**
    * One indexed occurrence, the stream holding the item plus its position. Equality needs the
    * same stream object and position, while hashCode uses the position alone. compareTo orders by
    * position and throws for entries of different streams.
    */
   static class IndexEntry implements Comparable<IndexEntry>
   {
      IndexEntry(IndexableTokenStream mat, int gpos) {
         m_position = gpos;
         m_mat = mat;
      }

      public IndexableTokenStream m_mat;
      public int m_position;

      @Override
      public int hashCode() {
         return m_position;
      }

      @Override
      public boolean equals(Object x) 
      {
         if (this == x)
            return true;
         if (x == null || getClass() != x.getClass())
            return false;
         IndexEntry ie = (IndexEntry) x;
         return m_mat == ie.m_mat && m_position == ie.m_position;
      }

      @Override
      public int compareTo(IndexEntry ie) 
      {
         if (m_mat != ie.m_mat)
            throw new UnsupportedOperationException();
         return m_position - ie.m_position;
      }
   }

   /**
    * ST_SEARCH takes the next entry and opens an item iterator at its position; ST_FETCH drains it
    * and then returns to ST_SEARCH. fetchNext yields null once all entries are used.
    */
   private class IndexEntryScan extends GenericIterator {
      IndexEntryScan(List<IndexEntry> lie, Set<IndexEntry> distinctIndexEntries) {
         super(null, null);
         reset(lie, distinctIndexEntries);
      }
      void reset(List<IndexEntry> lie, Set<IndexEntry> distinctIndexEntries) {
         m_entries = lie;
         m_distincItems = distinctIndexEntries;
      }

      @Override
      public void open() throws XQueryException {
         if (m_closed)
            throw new IllegalStateException("index destroyed");
         super.open();
         m_pos = 0;
         m_state = ST_SEARCH;
      }
      @Override
      public void close() throws XQueryException {
         super.close();
         // The per-entry iterator is open only in ST_FETCH, so it is closed only then.
         if (m_state == ST_FETCH)
            m_iterator.close();
      }
      @Override
      public Token fetchNext() throws XQueryException 
      {
         if (m_closed)
            throw new IllegalStateException("index destroyed");
         while (true)
            switch(m_state)
            {
            case ST_SEARCH:
               if (m_pos == m_entries.size())
                  return null;
               IndexEntry ie = m_entries.get(m_pos++);
               if (m_distincItems != null){
                  if (m_distincItems.contains(ie))
                     continue;
                  m_distincItems.add(ie);
               }
               // One item iterator is created from the first entry and then reset to each later
               // entry's stream and position.
               if (m_iterator != null)
                  ie.m_mat.resetItemIterator(m_iterator, ie.m_position);
               else
                  m_iterator = ie.m_mat.createItemIterator(ie.m_position);
               m_iterator.open();
               m_state = ST_FETCH;
               // fall through
            case ST_FETCH:
               Token t = m_iterator.next();
               if (t != null)
                  return t;
               m_iterator.close();
               m_state = ST_SEARCH;
            }
      }
      @Override
      public TokenIterator clone(CloningContext cctx)
         throws CloneNotSupportedException 
      {
         throw new CloneNotSupportedException(getClass().getName());
      }
      private List<IndexEntry> m_entries;
      private int m_pos;
      private ItemIterator m_iterator;
      private int m_state;
      private Set<IndexEntry> m_distincItems;
      static private final int ST_SEARCH=0;
      static private final int ST_FETCH=1;
   }

   protected final ValueIndexFactory<K> m_mapFactory;

   public boolean isEmpty() {
      return m_map.isEmpty();
   }

   /**
    * Dropping the map makes m_closed the guard that every probe and scan checks.
    */
   public void close() throws XQueryException{
      m_map = null;
      m_closed = true;
   }

   public boolean isClosed() {
      return m_closed;
   }

   @Override
   public void setTokenFactory(TokenFactory tf) {
      m_tokenFactory = tf;
   }

   @Override
   public TokenFactory getTokenFactory() {
      return m_tokenFactory;
   }

   protected ListMap<K, IndexEntry> m_map;
   boolean m_closed;
}
