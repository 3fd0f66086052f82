package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Groups the expressions of the query into the steps of the debugger, one step per source
 * line: the outermost expression that starts on a line is a step, and a step whose whole
 * subtree lies on its line is run as one (it is not split into steps for its children).
 * Applies in debugger mode only.
 */
public class RuleAggregateDebugSteps extends AbstractTopDownRule {

  @Override
  public boolean isRunOnce() {
    return true;
  }

  @Override
  public Expression rewritePre(OptimizerData data, Expression expr) {
    // Only the root is handled, and it marks the whole tree in one call.
    if (!data.isDebug() || expr != data.getExpression())
      return fail(0);
    mark(expr, -1);
    // Marking only adds annotations, so no rewrite is reported.
    return fail(1);
  }

  /**
   * @param parentLine the line of the enclosing step, -1 for none
   * @return the last line that the subtree reaches, -1 if it has no location
   */
  private static int mark(Expression e, int parentLine) {
    XQuerySourceLocation loc = e.getSourceLocation();
    int line = loc != null ? loc.line() : -1;
    boolean step = line > 0 && line != parentLine;
    if (step && e.getAnnotation(Annotations.DEBUG_STEP) == null)
      e.putAnnotation(Annotations.DEBUG_STEP, Boolean.TRUE);
    // A node without a location takes the line of its parent.
    int own = line > 0 ? line : parentLine;
    boolean sameLine = true;
    int last = own;
    for (Expression child : e.getChildren()) {
      int childLast = mark(child, own);
      // A child without a location keeps sameLine. One whose subtree reaches another line, earlier
      // or later, clears it.
      if (childLast > 0 && childLast != own)
        sameLine = false;
      if (childLast > last)
        last = childLast;
    }
    if (step && sameLine && e.getAnnotation(Annotations.DEBUG_STEP_LINE) == null)
      e.putAnnotation(Annotations.DEBUG_STEP_LINE, Boolean.TRUE);
    return last;
  }
}
