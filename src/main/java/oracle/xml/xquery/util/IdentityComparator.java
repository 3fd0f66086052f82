/*
 * Singleton Comparator that orders objects by the difference of their System.identityHashCode
 * values and ignores equals; any IdentityComparator counts as equal to any other.
 */
package oracle.xml.xquery.util;

import java.util.Comparator;

public final class IdentityComparator implements Comparator
{
  
  public static final IdentityComparator INSTANCE = new IdentityComparator();
  
  private IdentityComparator() { }
  
  public int compare(Object o1, Object o2) {
    return System.identityHashCode(o1) - System.identityHashCode(o2);
  }
  
  public boolean equals(Object obj) {
    return obj instanceof IdentityComparator;
  }
  
}
