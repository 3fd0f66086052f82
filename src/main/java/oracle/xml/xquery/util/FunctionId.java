/*
 * A value key for a function: two ids are equal when their arities match and their names are equal
 * or both null, and hashCode agrees with that.
 */
package oracle.xml.xquery.util;

import javax.xml.namespace.QName;

/**
 * Identifies a function by its name and arity.
 */
public final class FunctionId
{
  
  private final QName m_name;
  private final int m_arity;
  
  public FunctionId(QName name, int arity) {
    m_name = name;
    m_arity = arity;
  }
  
  public QName name() {
    return m_name;
  }
  
  public int arity() {
    return m_arity;
  }
  
  public boolean equals(Object obj) {
    if(obj == this) {
      return true;
    }
    if(!(obj instanceof FunctionId)) {
      return false;
    }
    FunctionId other = (FunctionId) obj;
    return m_arity == other.m_arity && Pair.nullEquals(m_name, other.m_name);
  }
  
  public int hashCode() {
    // A null name hashes as 0, e.g. a null name with arity 2 hashes to 2.
    return (m_name == null ? 0 : m_name.hashCode()) * 31 + m_arity;
  }
  
  public String toString() {
    return m_name + "#" + m_arity;
  }
  
}
