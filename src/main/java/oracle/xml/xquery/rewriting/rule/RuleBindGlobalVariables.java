package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.LetExpression;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.tools.graph.BasicDirectedGraph;
import oracle.xml.xquery.compiler.tools.graph.BasicEdgeFactory;
import oracle.xml.xquery.compiler.tools.graph.alg.GraphUtils;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Binds the global variables that an expression uses: the expression becomes
 * <pre>
 *   let $g1 := E1 return ... let $gn := En return body
 * </pre>
 * where every variable comes after the variables its initializing expression uses. Applied once,
 * to the root of the expression.
 */
public class RuleBindGlobalVariables extends AbstractTopDownRule {

  @Override
  public boolean isRunOnce() {
    return true;
  }

  @Override
  public Expression rewritePre(OptimizerData data, Expression expr) {
    if (expr != data.getExpression())
      return fail(0);
    BasicDirectedGraph<ForLetVariable> graph = new BasicDirectedGraph<ForLetVariable>(BasicEdgeFactory.INSTANCE);
    // These are the globals used directly. The loop below adds, transitively, those that their
    // initializing expressions use.
    List<ForLetVariable> pending = new ArrayList<ForLetVariable>(globalsUsedBy(expr));
    if (pending.isEmpty())
      return fail(1);
    // A global reached along two paths is queued only once.
    Set<ForLetVariable> seen = new LinkedHashSet<ForLetVariable>(pending);
    while (!pending.isEmpty()) {
      ForLetVariable v = pending.remove(0);
      graph.addVertex(v);
      for (ForLetVariable dep : globalsUsedBy(v.getSequence())) {
        // The edge from dep to v puts dep before v in the sorted order.
        graph.addEdge(dep, v);
        if (seen.add(dep))
          pending.add(dep);
      }
    }
    List<ForLetVariable> ordered = GraphUtils.topologicalSort(graph);
    // each global is bound by a new variable: the expression keeps no hold on the prolog's
    // variables, whose initializing expressions are released after code generation
    Substitution subst = new Substitution();
    ForLetVariable[] lets = new ForLetVariable[ordered.size()];
    for (int i = 0; i < lets.length; i++) {
      ForLetVariable v = ordered.get(i);
      lets[i] = new ForLetVariable(expr.getContext(), v.getName(), v.getSequence(), Variable.LET);
      lets[i].setSourceLocationAttributesFrom(v);
      subst.put(v, lets[i]);
    }
    Expression result = expr.copy(subst);
    // Lets are wrapped from the last variable outward, so the first in sorted order becomes the
    // outermost let. If $g2's expression uses $g1, the result is let $g1 := E1 return let $g2 :=
    // E2 return body.
    for (int i = lets.length - 1; i >= 0; i--) {
      ForLetVariable v = lets[i];
      // Initializing expressions are rewritten with the same substitution, so they use the new
      // variables that the enclosing lets bind.
      v.setSequence(v.getSequence().copy(subst));
      Expression let = new LetExpression(expr.getContext(), v, result);
      let.setSourceLocation(expr.getSourceLocation());
      result = let;
    }
    return pass(0, result);
  }

  private static Set<ForLetVariable> globalsUsedBy(Expression e) {
    Set<ForLetVariable> result = new LinkedHashSet<ForLetVariable>();
    if (e == null)
      return result;
    // Only globals with an initializing expression are bound, and the others stay free.
    for (Variable v : e.getFreeVariables()) {
      // an assignable variable is not bound to its initial value
      if (v.isGlobal() && v instanceof ForLetVariable && ((ForLetVariable)v).getSequence() != null
          && !v.isAssignable())
        result.add((ForLetVariable)v);
    }
    return result;
  }
}
