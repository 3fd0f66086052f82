/*
 * LinkedHashMap in access order that evicts the least recently used entry whenever an insertion
 * pushes its size above maxSize; with maxSize 0 every put is evicted at once, and a negative size
 * is rejected.
 */
package oracle.xml.xquery.util;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LRUCacheMap<K,V> extends LinkedHashMap<K,V>
{
  
  static final long serialVersionUID = -1469044233984882824L;
  
  private int m_maxSize;
  
  public LRUCacheMap(int maxSize) {
    super(16, 0.75f, true);
    if(maxSize < 0) {
      throw new IllegalArgumentException();
    }
    m_maxSize = maxSize;
  }
  
  public int getCapacity() {
    return m_maxSize;
  }
  
  protected boolean removeEldestEntry(Map.Entry<K,V> eldest) {
    return size() > m_maxSize;
  }
  
}
