package oracle.xml.xquery.compiler;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A mapping from Variables to TreeNodes.  Methods on Expressions take an
 * instance of this class as a parameter and may decide to hand them down
 * to their sub-expressions.
 */
public class Substitution {
  /**
   * The map is public; callers may read or change it directly.
   */
  public Map<Variable, TreeNode> m_varMap;

  public Substitution() {
    m_varMap = new HashMap();
  }

  /**
   * Does this substitution define a replacement for the given
   * variable?
   */
  public boolean containsVariable(Variable v) {
    return m_varMap.containsKey(v);
  }

  public Set<Variable> getVariables() {
    return m_varMap.keySet();
  }

  public boolean isEmpty() {
    return m_varMap.isEmpty();
  }

  public boolean containsKey(Variable v) {
    return m_varMap.containsKey(v);
  }

  public void put(Variable v, TreeNode n) {
    m_varMap.put(v, n);
  }

  /**
   * Removes the mappings for all variables in @param vars
   */
  void removeAll(Collection<? extends Variable> vars) {
    for (Variable var : vars) {
      m_varMap.remove(var);
    }
  }

  public void remove(Variable v) {
    m_varMap.remove(v);
  }

  /**
   * Merges the given substitution in to the current one.
   */

  public void putAll(Substitution s) {
    m_varMap.putAll(s.m_varMap);
  }

  public TreeNode get(Variable v) {
    return m_varMap.get(v);
  }

  public void clear() {
    m_varMap.clear();
  }

  /*
  * Applies the given substitution to every replacement held by this one.
  */
  public void composeWith(Substitution S) {
    Iterator<Variable> iter = new HashSet<Variable>(getVariables()).iterator();

    while (iter.hasNext()) {
      Variable v = iter.next();
      TreeNode n = get(v);

      // Any node that is not an expression is cast to Variable; another kind would throw
      // ClassCastException.
      if (n.getTreeNodeKind() == TreeNode.TreeNodeKind.EXPRESSION) {
        put(v, ((Expression) n).copy(S));
      } else {
        put(v, ((oracle.xml.xquery.compiler.Variable) n).copy(S));
      }
    }
  }

}
