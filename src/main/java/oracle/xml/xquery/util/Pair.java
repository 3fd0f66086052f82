package oracle.xml.xquery.util;

/**
 * Immutable ordered pair, compared by equality of both members.
 */
public class Pair<A, B>
{
  
  protected final A m_o1;
  protected final B m_o2;
  
  public Pair(A first, B second) {
    m_o1 = first;
    m_o2 = second;
  }
  
  public static <A, B> Pair<A, B> of(A first, B second) {
    return new Pair<A, B>(first, second);
  }
  
  public A first() {
    return m_o1;
  }
  
  public B second() {
    return m_o2;
  }
  
  /**
   * The first argument unless it is null, else the second.
   */
  public static <T> T coalesce(T value, T fallback) {
    return value != null ? value : fallback;
  }
  
  /**
   * Equality that treats two nulls as equal.
   */
  public static boolean nullEquals(Object a, Object b) {
    // Two nulls are equal. A null and a non-null value are never equal.
    return a == null ? b == null : a.equals(b);
  }
  
  public boolean equals(Object obj) {
    if(obj == this) {
      return true;
    }
    // Any Pair subclass with equal members compares equal too.
    if(!(obj instanceof Pair)) {
      return false;
    }
    Pair<?, ?> other = (Pair<?, ?>) obj;
    return nullEquals(m_o1, other.m_o1) && nullEquals(m_o2, other.m_o2);
  }
  
  public int hashCode() {
    // Agrees with equals. Null members count as 0, so (null, null) hashes to 0.
    return (m_o1 == null ? 0 : m_o1.hashCode()) * 31 + (m_o2 == null ? 0 : m_o2.hashCode());
  }
  
  public String toString() {
    return "(" + m_o1 + ", " + m_o2 + ")";
  }
  
}
