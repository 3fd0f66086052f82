/*
 * A list map ordered by a comparator, where a lookup collects the values of every key below (HEAD)
 * or above (TAIL) the probe, and of the probe itself when inclusive. Values come out in key order,
 * or sorted when sortValues is set. Example: TAIL, not inclusive, keys 1, 3 and 5, probe 3 returns
 * only the values stored under 5.
 */
package oracle.xml.xquery.runtime.indexes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

public final class TreeListMap<K,V extends Comparable<V>> implements ListMap<K,V> {
    enum LookupOp {HEAD, TAIL};

    private final NavigableMap<K,List<V>> m_map;
    private final LookupOp m_lookupOp;
    private final boolean m_inclusive;
    private final boolean m_sortValues; 

    public TreeListMap(
        Comparator<K> collation,
        LookupOp operator,
        boolean inclusive,
        boolean sortValues) {
            m_map = new TreeMap<K,List<V>>(collation);
            m_lookupOp = operator;
            m_inclusive = inclusive;
            m_sortValues = sortValues;
    }


    @Override
    public void addValue(K key, V value) {
        List<V> vs = m_map.get(key);
        if(vs == null) {
            vs = new ArrayList<V>();
            m_map.put(key, vs);
        }
        vs.add(value);
    }

    @Override
    public List<V> getValues(K key) {
        NavigableMap<K, List<V>> set = getValuesSubMap(key);

        // No matching key gives null, not an empty list.
        if(set.isEmpty())
            return null;

        // Capacity is only an estimate based on the first list's size; the list grows as needed.
        int sz = set.size() * (1 + set.firstEntry().getValue().size());
        List<V> answers = new ArrayList<V>(sz);
        for(List<V> vset: set.values())
            answers.addAll(vset);

        if(m_sortValues)
            Collections.sort(answers);

        return answers;
    }


    private NavigableMap<K, List<V>> getValuesSubMap(K key) {
        switch(m_lookupOp) {
            case HEAD:
                return m_map.headMap(key, m_inclusive);
            case TAIL:
                return m_map.tailMap(key, m_inclusive);

            default:
                throw new IllegalArgumentException(String.valueOf(m_lookupOp));
        }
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
