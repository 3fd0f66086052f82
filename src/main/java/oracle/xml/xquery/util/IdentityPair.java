/*
 * Pair keyed on reference identity: equals needs the same two objects in the same positions, while
 * the hash is computed once as an XOR of both identity hashes, so (a, b) and (b, a) share it.
 */
package oracle.xml.xquery.util;

public final class IdentityPair extends Pair
{
  
  private final int m_hashCode;
  
  public IdentityPair(Object a, Object b) {
    super(a, b);
    m_hashCode = System.identityHashCode(m_o1) ^ System.identityHashCode(m_o2);
  }
  
  public boolean equals(Object obj) {
    if(obj == this) {
      return true;
    }
    if(!(obj instanceof IdentityPair)) {
      return false;
    }
    
    IdentityPair other = (IdentityPair) obj;
    return m_o1 == other.m_o1 && m_o2 == other.m_o2;
  }
  
  public int hashCode() {
    return m_hashCode;
  }
  
}
