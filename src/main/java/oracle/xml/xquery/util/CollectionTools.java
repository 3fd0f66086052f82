package oracle.xml.xquery.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection helpers.
 */
public final class CollectionTools
{
  
  private CollectionTools() {
  }
  
  /**
   * A new modifiable list holding the given items in order.
   */
  @SafeVarargs
  public static <T> List<T> newList(T... items) {
    List<T> result = new ArrayList<T>(items.length);
    for(T item : items) {
      result.add(item);
    }
    return result;
  }
  
  /**
   * A new modifiable list holding the value the given number of times.
   */
  public static <T> List<T> newList(T value, int count) {
    // A negative count makes Collections.nCopies throw IllegalArgumentException.
    return new ArrayList<T>(Collections.nCopies(count, value));
  }
  
  /**
   * True when the two collections have an element in common.
   */
  public static boolean containsAny(Collection<?> c, Collection<?> elements) {
    // A null or empty collection never has an element in common.
    if(c == null || elements == null) {
      return false;
    }
    for(Object o : elements) {
      if(c.contains(o)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * An unmodifiable map of the given key/value pairs, in their order.
   */
  @SafeVarargs
  public static <K, V> Map<K, V> unmodifiableMap(Pair<? extends K, ? extends V>... entries) {
    Map<K, V> map = new LinkedHashMap<K, V>();
    for(Pair<? extends K, ? extends V> e : entries) {
      // A key given twice keeps its first position and takes its last value.
      map.put(e.first(), e.second());
    }
    return Collections.unmodifiableMap(map);
  }
  
  /**
   * An unmodifiable map of the given values keyed by their string form.
   */
  @SafeVarargs
  public static <V> Map<String, V> unmodifiableToStringMap(V... values) {
    Map<String, V> map = new LinkedHashMap<String, V>();
    for(V v : values) {
      // A null value is keyed "null". Values with the same string form keep only the last one.
      map.put(String.valueOf(v), v);
    }
    return Collections.unmodifiableMap(map);
  }
  
}
