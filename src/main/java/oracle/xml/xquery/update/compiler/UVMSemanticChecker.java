/*
 * Category-checks the expression of each instruction of a scripting routine and returns false if
 * any check raised an error. Errors are counted by wrapping the expression context's exception
 * listener for the length of each check. A routine with errors is also flagged in its details.
 */
package oracle.xml.xquery.update.compiler;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.CountingExceptionListener;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryExceptionListener;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.XQSEImplementationDetails;
import oracle.xml.xquery.update.rewriting.UVMUtils;
import oracle.xml.xquery.xdbc.Context;

/**
 * Checks the categories of the expressions of a scripting routine.
 */
public final class UVMSemanticChecker {
  private UVMSemanticChecker() {
  }

  /**
   * @return false if errors were reported
   */
  public static boolean semanticCheck(Routine routine) throws XQueryException {
    XQSEImplementationDetails details = (XQSEImplementationDetails)routine.getImplementationDetails();
    UVMRoutine r = details.getNormalizedRoutine() != null ? details.getNormalizedRoutine() : details.getParsedRoutine();
    boolean ok = true;
    for (Instruction insn : r.getInstructions()) {
      ExpressionHandle h = UVMUtils.getHandle(insn);
      if (h == null || h.getExpression() == null)
        continue;
      Expression e = h.getExpression();
      Context ctx = e.getContext();
      // The current listener is wrapped by a counter and the counter installed, so errors raised
      // by this one check can be tallied.
      XQueryExceptionListener old = ctx.getExceptionListener();
      CountingExceptionListener counter = new CountingExceptionListener(old);
      ctx.setExceptionListener(counter);
      try {
        e.categoryCheck();
      } finally {
        ctx.setExceptionListener(old);
      }
      // A nonzero count on any instruction makes the result false, but the remaining instructions
      // are still checked.
      if (counter.getErrorCount() != 0)
        ok = false;
    }
    if (!ok)
      details.setHasErrors(true);
    return ok;
  }
}
