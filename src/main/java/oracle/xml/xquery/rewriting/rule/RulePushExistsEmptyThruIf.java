package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Pushes fn:exists and fn:empty into the branches of a conditional expression:
 * <pre>
 *   exists(if (C) then A else B)   becomes   if (C) then exists(A) else exists(B)
 * </pre>
 * and alike for empty, so each branch can be simplified on its own.
 */
public class RulePushExistsEmptyThruIf extends AbstractTopDownRule
{
  @Override
  public Expression rewritePre (OptimizerData opData, Expression e)
  {
    // isExistsOrEmpty is relied on for a call with an argument at position 0.
    if (!RuleEliminateArgumentOfExistsEmpty.isExistsOrEmpty(e))
      return fail(0);
    FirstOrderExpression call = (FirstOrderExpression) e;
    Expression arg = call.getArguments().get(0);
    if (arg.getExpressionKind() != Expression.IF)
      return fail(1);
    IfThenElseExpression ife = (IfThenElseExpression) arg;
    // The condition node is shared, not copied. Only the chosen branch gives the argument's value,
    // so exists or empty on it gives the same answer.
    Expression result = new IfThenElseExpression(e.getContext(), ife.getCondition(),
                                                 apply(call, ife.getThen()), apply(call, ife.getElse()));
    result.setSourceLocation(e.getSourceLocation());
    return pass(0, result);
  }

  /**
   * Makes a new call with the same operator and source location.
   */
  private static Expression apply (FirstOrderExpression call, Expression arg)
  {
    Expression e = new FirstOrderExpression(call.getContext(), call.getOperator(), arg);
    e.setSourceLocation(call.getSourceLocation());
    return e;
  }
}
