/*
 * Stores keys in a persistent hash array mapped trie keyed by each key's hashCode, which is read
 * five bits per level. A Parent node holds a 32-bit bitmap of occupied slots plus a packed child
 * array. Each child is another Parent, a single Entry, or an Entries list of keys whose hashCodes
 * are fully equal. putEntry and removeEntry copy only the nodes on the path and return a new root,
 * while ParentBuilder uses the replace mode of put to mutate its own nodes in place; getEntry
 * walks down iteratively and Iter walks the tree depth-first with an explicit stack.
 */
package oracle.xml.xquery.tokens.common;

import java.util.Iterator;
import java.util.NoSuchElementException;

import oracle.xml.xquery.exceptions.XQueryException;

//----------------------------------------------------------------------------------------
public abstract class HATNode<K>
{
  /**
   * Lets the switches below dispatch on node shape without instanceof chains.
   */
  abstract Kind getEntryKind();

  enum Kind { PARENT, ENTRY, ENTRIES }


  //----------------------------------------------------------------------------------------
  public static class Entry<K> extends HATNode<K>
  {
    K key;
    Entry(K a)
    {
      key = a;
    }

    Kind getEntryKind()
    { return Kind.ENTRY; }
  }


  //----------------------------------------------------------------------------------------
  public static abstract class Parent<K> extends HATNode<K>
  {
    /**
     * Packed children: content.length equals the number of set bits in bitmap, and children run
     * from the highest set bit at index 0 down to the lowest at the last index.
     */
    private HATNode<K>[] content;
    /**
     * Bit n is set when some key's 5-bit hash slice at this level equals n.
     */
    private int bitmap;

    protected Parent(HATNode<K>[] _content, int _bitmap)
    {
      content = _content;
      bitmap = _bitmap;
    }

    Kind getEntryKind()
    { return Kind.PARENT; }

    /**
     * Subclasses supply the concrete node type; every copying operation here builds its result
     * through create, and empty seeds new subtrees.
     */
    protected abstract Parent<K> create(HATNode<K>[] content, int bitmap);
    protected abstract Parent<K> empty();

    protected Parent<K> removeEntry(K key)
    {
      return remove(key, 0);
    }

    /**
     * A missing key returns this unchanged; otherwise each level on the path is rebuilt with
     * copyReplace. Example: hash 67 uses slice 3 at depth 0 and slice 2 at depth 1.
     */
    private Parent<K> remove(K key, int depth)
    {
      int bit   = 1 << ((key.hashCode() >>> 5*depth) & 0x1f);

      if ((bit & bitmap) == 0)
        return this;
      
      int index = computeIndex(bit);
      HATNode<K> child    = content[index];
      switch (child.getEntryKind())
      {
      case PARENT:
        // The recursion returns a new child, which replaces the old one in a copy of this level
        // with the same bitmap.
        Parent<K> newP = ((Parent<K>)child).remove(key, depth+1);
        return create(copyReplace(index, newP), bitmap);
      case ENTRY:
        if (!((Entry<K>)child).key.equals(key))
          return this;
        
        // Dropping a lone entry shrinks the array by one and clears its bit, keeping
        // content.length equal to the bit count.
        HATNode<K>[] newContent = nodeArray(content.length-1);
        for (int i=0; i<index; i++)
          newContent[i] = content[i];
        for (int i=index+1; i<content.length; i++)
          newContent[i-1] = content[i];
        return create(newContent, bitmap ^ bit);
      case ENTRIES:
      default:
        Entries<K> es = (Entries<K>) child;
        // A two-key list collapses to the surviving single Entry, so an Entries node always holds
        // at least two keys.
        if (es.entries.length == 2)
        {
          Entry<K> nc = null;
          if (es.entries[0].key.equals(key))
            nc = es.entries[1];
          else if (es.entries[1].key.equals(key))
            nc = es.entries[0];
          else
            return this;
          
          return create(copyReplace(index, nc), bitmap);
        }
        else
        {
          // Linear scan; keys in a list share one hashCode, so only equals tells them apart.
          int i = -1;
          for (int ei=0; ei<es.entries.length; ei++)
          {
            if (es.entries[ei].key.equals(key))
            {
              i = ei;
              break;
            }
          }
          if (i == -1)
            return this;
          
          Entry<K>[] newEntries = entryArray(es.entries.length-1);
          for (int o=0; o<i; o++)
            newEntries[o] = es.entries[o];
          for (int o=i+1; o<es.entries.length; o++)
            newEntries[o-1] = es.entries[o];

          return create(copyReplace(index, new Entries<K>(newEntries)), bitmap);
        }
      }
    }

    protected Parent<K> putEntry(Entry<K> entry)
    { 
      // Persistent mode from the root: no existing node is mutated and the result is a new root.
      return put(entry, 0, false, entry.key.hashCode()); 
    }

    /**
     * With replace set, nodes on the path are updated in place and this is returned; without it,
     * every changed level is copied through create. keyHash is passed down so the hash is computed
     * once.
     */
    private Parent<K> put(Entry<K> entry, int depth, boolean replace, int keyHash)
    {
      int bit = getBitMask(depth, keyHash);

      // Insert entry if child doesn't exist
      if ((bit & bitmap) == 0) 
      {
        // create the new content array that this new entry will be
        // inserted into
        HATNode<K>[] newContent = nodeArray(content.length+1);
        
        // determine insertion point for the new entry
        int adjacentNodesCount = Integer.bitCount(bit-1 & bitmap);
        
        // copy the content to the new array w/ offset of 1 to allow
        // for the insertion of the new node
        int i = newContent.length-1;
        // Example: bitmap 0b1011 with three children and bit 4 inserted; two lower bits are set,
        // so new slots 3 and 2 take old slots 2 and 1, the entry lands in slot 1 and old slot 0
        // stays, matching computeIndex once the bit is added.
        for (      ; i>=newContent.length-adjacentNodesCount; i--)
          newContent[i] = content[i-1];
        // insert new node
        newContent[i--] = entry;
        // copy the rest of the nodes; there is nothing more to insert
        for (             ; i>=0; i--)
          newContent[i] = content[i];

        // in replace mode a non-empty node is updated in place
        if (replace && content.length!=0)
        {
          // 'this' node is in transient mode, replace the values
          content = newContent;
          // Reached only for a non-empty node; an empty one goes through create below, so the node
          // from empty() is left untouched.
          bitmap  |= bit;
          return this;
        }
        else
          return create(newContent, bitmap | bit);
      }

      // a child node exists at this position
      int index = computeIndex(bit);
      HATNode<K> child = content[index];

      HATNode<K> newC = null;
      switch (child.getEntryKind())
      {
      case PARENT:
        newC = ((Parent<K>) child).put(entry, depth+1, replace, keyHash);
        break;
      
      case ENTRIES:
        Entries<K> es = (Entries<K>) child;
        // Every key in a list has the same hashCode, so the first one stands for all.
        int esHash = es.entries[0].key.hashCode();
        if (esHash != keyHash)
        {
          // Different hash: the list is pushed one level down under its own next slice, then the
          // new entry is put into that one-child parent, recursing until the slices differ.
          HATNode<K>[] twoAgain = nodeArray(1);
          int bink = getBitMask(depth+1, esHash);
          twoAgain[0] = es;
          newC = create(twoAgain, bink).put(entry, depth+1, replace, keyHash);
        }
        else // == keyHash, look the key up in the collision list
        {
          int i = -1;
          for (int ei=0; ei<es.entries.length; ei++)
          {
            if (es.entries[ei].key.equals(entry.key))
            {
              i = ei;
              break;
            }
          }
          
          // Same hash but a new key: it is appended to the collision list.
          if (i==-1)
          {
            // not in list, add it
            Entry<K>[] array = entryArray(es.entries.length+1);
            for (int l = 0; l<es.entries.length; ++l)
                 array[l] = es.entries[l];
            
            array[array.length-1] = entry;
            if (replace) {
              es.entries = array;
              newC = es;
            }
            else
              newC = new Entries<K>(array);
          }
          else
          {
            // Same key already present: the new Entry object takes the old one's slot.
            if (replace) {
              es.entries[i] = entry;
              newC = es;
            }
            else
            {
              // copy the list with the existing entry replaced
              Entry<K>[] newEntries = entryArray(es.entries.length);
              for (int l=0;l<i; l++) 
                newEntries[l] = es.entries[l];
              newEntries[i] = entry;
              for (int l=i+1; l<newEntries.length; l++)
                newEntries[l] = es.entries[l];
              newC = new Entries<K>(newEntries);
            }
          }
        }
        break;
        
      default: // ENTRY
        Entry<K> ec = (Entry<K>) child;
        // Different key in the slot: equal full hashes form a collision list, otherwise both keys
        // move into a fresh subtree one level down.
        if (!ec.key.equals(entry.key))
        {
          if (keyHash == ec.key.hashCode())
          {
            Entry<K>[] twoEntries = entryArray(2);
            twoEntries[0] = ec;
            twoEntries[1] = entry;
            newC = new Entries<K>(twoEntries);
          }
          else
          {
            // If both keys also share the next slice, put nests another parent, and so on until
            // they split; two different 32-bit hashes split by depth 6 at the latest.
            Parent<K> mergeParent = empty();
            mergeParent = mergeParent.put(ec, depth+1, replace, ec.key.hashCode() );
            newC = mergeParent.put(entry, depth+1, replace, keyHash);
          }
        }
        else
        {
          // Equal key: the new Entry replaces the old one.
          if (replace) {
            content[index] = entry;
            return this;
          }
          newC = entry;
        }
        break;
      }

      // Installs the new child, in place in replace mode, otherwise in a copied array of a new
      // node with the same bitmap.
      if (replace)
      {
        content[index] = newC;
        return this;
      }
      else
        return create(copyReplace(index, newC), bitmap);
    }

    private int getBitMask(int depth, int keyHash)
    {
      // Same slice formula as remove; at depth 6 only the top two hash bits remain, giving slots 0
      // to 3.
      return 1 << ((keyHash >>> 5*depth) & 0x1f);
    }
    
    // ----------------------------------------------------
    //  QUERY
    // ----------------------------------------------------

    protected Entry<K> getEntry(K key)
    { 
      return getEntry(key, this); 
    }

    /**
     * Instead of shifting by 5*depth, keyHash is shifted right by five at each descent, which
     * yields the same slices as getBitMask.
     */
    private static <K> Entry<K> getEntry(K key, Parent<K> node)
    {
      int keyHash = key.hashCode();
      
      while (true)
      {
        int bit = 1 << (keyHash & 0x1f);
        
        // if no bit, then key is definitely not in this map
        if ((bit & node.bitmap) == 0)
          return null;
        
        // compute location of child node
        int index = node.content.length - Integer.bitCount(bit-1 & node.bitmap)-1;
        HATNode<K> child = node.content[index];

        switch (child.getEntryKind())
        {
          // recurse down the node to the (potential) child
          case PARENT:
            node = (Parent<K>) child;
            keyHash >>>= 5;
            continue;
            
          case ENTRIES:
            Entries<K> es = (Entries<K>)child;
            for (int ei=0; ei<es.entries.length; ei++)
            {
              if (es.entries[ei].key.equals(key))
                return es.entries[ei];
            }
            return null;
            
          // single entry
          default:
            Entry<K> ecd = (Entry<K>)child;
            // A lone entry matches only by equals; a set bit alone proves nothing, since other
            // keys share the slice.
            return (ecd.key.equals(key)) ? ecd : null;
        }
      }
    }
    
    // ----------------------------------------------------
    //  ITERATE
    // ----------------------------------------------------
    protected Iter<K> keyIter() { return new KeyIter<K>( this ); }

    private int computeIndex(int bit)
    { 
      // Counts the set bits below bit and mirrors them from the end. Example: bitmap 0b1011 with
      // length 3: bit 8 gives index 0, bit 2 gives 1, bit 1 gives 2.
      return content.length - Integer.bitCount( bit-1 & bitmap )-1;
    }
    

    /**
     * Copies the content array with one slot replaced; length and order are unchanged.
     */
    private HATNode<K>[] copyReplace(int index, HATNode<K> newC)
    {
      HATNode<K>[] newContent = nodeArray(content.length);
      for (int i=0; i<index; i++)
        newContent[i] = content[i];
      newContent[index] = newC;
      for (int i=index+1; i<content.length; i++)
        newContent[i] = content[i];
        
      return newContent;
    }

    /**
     * Generic arrays cannot be created directly, so raw arrays are allocated and used unchecked.
     */
    private Entry<K>[] entryArray(int len)
    { return new Entry[len]; }

    private HATNode<K>[] nodeArray(int len)
    { return new HATNode[len]; }
    }

  protected static final class KeyIter<K> extends Iter<K>
  {
    KeyIter(Parent<K> parent)
    { super(parent); }
  }    

  protected static abstract class Iter<K> implements Iterator<K>
  {
    /**
     * Ancestors from the root at index 0 to the current node at depth; stackPtrs holds the child
     * index last visited at each level, which fits a byte since a node has at most 32 children.
     */
    private Parent<K>[] stack;
    private byte[] stackPtrs;
    private int depth;
    private K peek;

    private Entries<K> multiEntry;
    private int multiEntryIndex;

    Iter(Parent<K> parent)
    {
      // Seven levels suffice: a 32-bit hash in five-bit slices is used up by depth 6, and keys
      // with equal hashes share one collision list instead of going deeper.
      stack = new Parent[7];
      stackPtrs = new byte[7];
      depth = 0;
      stack[0] = parent;
      // Starts at -1 so the first increment in nextInternal visits child 0.
      stackPtrs[0] = -1;
      peek= null;
    }

    public boolean hasNext()
    {
      // nextInternal signals the end with null, so hasNext fetches ahead and keeps the key in peek
      // until next takes it.
      if (peek!=null)
        return true;

      peek = nextInternal();
      return (peek!=null);
    }

    public K next()
    {
      if (peek != null) {
        K p = peek;
        peek = null;
        return p;
      }

      K next = nextInternal();
      if (next==null)
        throw new NoSuchElementException();

      return next;
    }

    private K nextInternal()
    {
      while (depth >= 0)
      {
        // While inside a collision list, its remaining keys come out first; index 0 was already
        // returned when the list was entered.
        if (multiEntry != null) 
        {
          multiEntryIndex ++;
          if (multiEntryIndex < multiEntry.entries.length)
            return multiEntry.entries[multiEntryIndex].key;
          else
            multiEntry = null;
        }

        // Advances at the current level; when the node is used up, the walk pops back to the
        // parent, whose pointer advances on the next loop pass.
        stackPtrs[depth]++;
        if (stackPtrs[depth] >= stack[depth].content.length) 
        {
          depth--;
          if (depth < 0)
            return null;
        }
        else
        {
          HATNode<K> c = stack[depth].content[ stackPtrs[depth] ];

          // Descends into a child parent, starting its pointer at -1 like the root.
          if (c.getEntryKind() == Kind.PARENT) {
            depth++;
            stack[depth]    = (Parent<K>)c;
            stackPtrs[depth] = -1;
          }
          else if (c.getEntryKind() == Kind.ENTRIES) {
            multiEntry = (Entries<K>) c;
            multiEntryIndex = 0;
            return multiEntry.entries[multiEntryIndex].key;
          }
          else
            return ((Entry<K>)c).key;
        }
      }
      return null;
    }

    K getKey(Entry<K> c)
    { return c.key; }

    public void remove()
    {
      // The trie changes only through putEntry, removeEntry or a builder, not through the
      // iterator.
      throw new UnsupportedOperationException();
    }
  }

  //----------------------------------------------------------------------------------------
  private static class Entries<K> extends HATNode<K>
  {
    Entries(Entry<K>[] a)
    { entries = a; }

    Kind getEntryKind()
    { return Kind.ENTRIES; }
    
    /**
     * Keys whose hashCodes are equal but which are not equal; at least two are held.
     */
    Entry<K>[] entries;
  }


  //----------------------------------------------------------------------------------------
  /**
  Builds HATs
  */
  protected static abstract class ParentBuilder<K>
  {
    /**
     * Root under construction; add replaces it with the result of put.
     */
    Parent<K> parent;

    ParentBuilder()
    { parent = empty(); }

    abstract Parent<K> empty();

    public final void add(Entry<K> ta) throws XQueryException
    {
      // Replace mode mutates this builder's nodes in place, so a Parent taken from buildParent
      // still changes on later add calls until reset starts a new empty tree.
      parent = parent.put(ta, 0, true, ta.key.hashCode());
    }

    public void reset()
    {
      parent = empty(); 
    }

    /**
     * Looks the key up with getEntry on the current root.
     */
    public boolean contains(K ta)
    { return parent.getEntry(ta) != null; }

    public Entry<K> get(K ta)
    { return parent.getEntry(ta); }

    public Parent<K> buildParent()
    { return parent; }
  }
}
