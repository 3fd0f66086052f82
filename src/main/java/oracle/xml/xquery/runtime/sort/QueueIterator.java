/*
 * Merges several sorted runs read back from disk into one sorted stream, one item at a time. The
 * constructor opens one iterator per run and reads the first item of each, with its stored key
 * values, into its own TokenBuffer. It then puts each of these items into a priority queue ordered
 * by the given comparator. Each reset call removes the smallest entry and exposes it as m_item and
 * m_buffer. It then refills the queue from the same run until that run is drained.
 */
package oracle.xml.xquery.runtime.sort;

import java.util.Comparator;
import java.util.PriorityQueue;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryRuntimeException;
import oracle.xml.xquery.runtime.util.DiskResidentStreamManager;
import oracle.xml.xquery.runtime.util.ItemInBuffer;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.runtime.util.TokenIteratorFileKeeper;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Sorted merge queue over the runs read back from disk.
 */

public class QueueIterator extends FileIterator 

{
    private PriorityQueue<QueueItem> m_queue;
    // stream wrappers for each tube
    private TokenIterator[] m_iters;             
    // number of key values stored before each item
    private int m_noVal;
    // file keepers for each tube
    private TokenIteratorFileKeeper[] m_keepers;
    
    /**
     * Each of the first size keepers must hold at least one item, because its first item is read
     * without a hasNext check.
     */
    public QueueIterator( TokenIteratorFileKeeper[] keepers,
                          DiskResidentStreamManager dm, 
                          Comparator collator,
                          int size,
                          int noVal,
                          int bufSize,
                          int nextCacheID) 
        throws XQueryException
 {
  super(bufSize);
  m_queue = new PriorityQueue<QueueItem>(size,collator); // same fixed queue size
  m_iters = new TokenIterator[size];
  m_noVal = noVal;
  m_keepers = keepers;

  for (int i = 0; i < size; i++) {            
      QueueItem qi = new QueueItem();
      qi.index = i;
      m_iters[i] = dm.readIterator( m_keepers[i] );
      m_iters[i].open();
      qi.buffer = new TokenBuffer();
      qi.item = matOneItem(m_iters[i],qi.buffer);
      try {
          // The comparator runs inside add and cannot throw checked exceptions, so a wrapped
          // XQueryException is unwrapped and rethrown as checked.
          m_queue.add(qi);
      }
      catch (RuntimeException e) {
          if (e instanceof XQueryRuntimeException)
              throw e;
          if (e.getCause() instanceof XQueryException) {
              throw (XQueryException) e.getCause();
          }
          throw e;
      }
  }

  // Positions the iterator on the smallest first item before any caller reads.
  reset();

 }

    public boolean reset()
        throws XQueryException
 {
   // false means every run has been drained.
   if (m_queue.isEmpty()) 
     return false;
   else {
       try {
           QueueItem qi = m_queue.remove();
           m_item = qi.item;
           m_buffer = qi.buffer;
           int tno = qi.index;
           if (m_iters[tno] != null) {
               if (m_iters[tno].hasNext()) {
                   // A fresh buffer is needed because the old one was just handed out as m_buffer
                   // and must stay intact while the caller reads it.
                   qi.buffer = new TokenBuffer();
                   qi.item = matOneItem(m_iters[tno],qi.buffer);
                   m_queue.add(qi);
               }
               else {
                   // A drained run is closed and nulled so it is never read again, and its
                   // QueueItem is not put back into the queue.
                   m_iters[tno].close();
                   m_iters[tno] = null;
               }
           }
           
           return true;
           
       }
       catch (RuntimeException e) {
           if (e instanceof XQueryRuntimeException)
               throw e;
           if (e.getCause() instanceof XQueryException) {
               throw (XQueryException) e.getCause();
           }
           throw e;
       }
   }
 }

 private final ItemInBuffer matOneItem(TokenIterator iter,TokenBuffer buffer)
   throws XQueryException
 { // read order-by+group-by keys + item from disk
   ItemInBuffer ib = new ItemInBuffer(m_noVal);
   ItemIterator itemIter = new ItemIterator(); 
   // Each key is stored as a BooleanToken flag, followed by the value only when the flag is true;
   // a false flag means an empty key, kept as null.
   for (int i = 0; i < m_noVal; i++) {
     BooleanToken b = (BooleanToken)iter.next();
     ib.isThere[i] = true;
     if (b.getBooleanValue())
       ib.values[i] = iter.next();
     else ib.values[i] = null;
   }
   itemIter.bind(iter);
   itemIter.open();
   int j = 0;
   ib.start = 0;
   Token token = itemIter.next();
   while (token != null) {
     j++;
     buffer.add(token);
     token = itemIter.next();
   }
   // The buffer is fresh, so the item occupies [0, j-1]; with three tokens j is 3 and end is 2.
   ib.end = j - 1;  // index of the last token of the item
   itemIter.close();
   return ib;
 }
}
