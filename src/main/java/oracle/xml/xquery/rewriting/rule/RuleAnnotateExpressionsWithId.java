package oracle.xml.xquery.rewriting.rule;

import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.MapReduceExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Gives each map/reduce expression of the plan its id (annotation "id", an int[]): the
 * positions, among the children of each expression on the way, that lead from the root of the
 * plan down to it. The four map-reduce modes optimize a query alike, so the id names the same
 * expression in the master, mapper, reducer and combiner plans; the master iterator of a
 * map/reduce expression is built with it. Runs once over the final plan; an id a copy brought
 * from another place is replaced.
 */
public class RuleAnnotateExpressionsWithId extends AbstractTopDownRule {

  @Override
  public boolean isRunOnce() {
    return true;
  }

  @Override
  public Expression rewritePre(OptimizerData data, Expression expr) {
    if (expr != data.getExpression())
      return fail(0);
    // The root's id is the empty array.
    if (!annotate(expr, new int[0]))
      return fail(1);
    // A non-null result records a change, and being run-once keeps the traversal from repeating.
    return pass(1, expr);
  }

  /**
   * @param path the id of e
   * @return true if an id was set in the subtree of e
   */
  private static boolean annotate(Expression e, int[] path) {
    boolean changed = false;
    // Ids are compared by content, so an id that is already right is not counted as a change. A
    // missing id never compares equal.
    if (e instanceof MapReduceExpression
        && !Arrays.equals(path, (int[])e.getAnnotation(Annotations.ID))) {
      e.replaceAnnotation(Annotations.ID, path);
      changed = true;
    }
    List<Expression> children = e.getChildren();
    for (int i = 0, n = children.size(); i < n; i++) {
      // Each child gets its own array, so the child at position 2 under the first child of the
      // root gets [0, 2].
      int[] childPath = Arrays.copyOf(path, path.length + 1);
      childPath[path.length] = i;
      changed |= annotate(children.get(i), childPath);
    }
    return changed;
  }
}
