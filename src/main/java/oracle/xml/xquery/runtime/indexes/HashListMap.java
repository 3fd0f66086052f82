package oracle.xml.xquery.runtime.indexes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* Stores and retrieves lists of values associated with key values
 * and adopting the Object.equals() and Object.hashCode() policy.
 *
 * @param <K> Key type (type of values associated with document nodes). No ordering relationship is implied between K-values.
 * @param <V> Value type (the type of document nodes) 
 */
final public class HashListMap<K, V> implements ListMap<K, V> {
    private final Map<K, List<V>> m_map = new HashMap<K, List<V>>();

    @Override
    public void addValue(K key, V value) {
        // The list for a key is created on its first value, so a key that maps to a list always
        // maps to a non-empty one and insertion order is kept.
        List<V> valueSet = m_map.get(key);
        if(valueSet == null) {
            valueSet = new ArrayList<V>();
            m_map.put(key, valueSet);
        }
        valueSet.add(value);
    }

    @Override
    public List<V> getValues(K key) {
        // Returns the live list, or null for a key never added; there is no empty-list result.
        return m_map.get(key);
    }

    @Override
    public boolean isEmpty() {
        return m_map.isEmpty();
    }
    
    @Override    
    public void clear() {
        m_map.clear();
    }


}
