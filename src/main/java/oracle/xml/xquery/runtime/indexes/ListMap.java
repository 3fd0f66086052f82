package oracle.xml.xquery.runtime.indexes;

import java.util.List;

/* Interface for class which stores and retrieves lists of values associated with key values.
 *
 * @param <K> Key type (type of values associated with document nodes).
 * @param <V> Value type (the type of document nodes) 
 */
public interface ListMap<K, V> {
  
    /**
     * Adding the same key again appends to the values already held for it.
     */
    public void addValue(K key, V value);
    
    /**
     * Returns null when no value matches, so callers must test for null.
     */
    public List<V> getValues(K key);
    
    public boolean isEmpty();
    
    public void clear();
    
 
}
