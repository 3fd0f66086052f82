package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Hoists a function applied in both branches of a conditional expression out of it:
 * <pre>
 *   if (C) then f(x, A) else f(x, B)   becomes   f(x, if (C) then A else B)
 * </pre>
 * when the applications differ in one argument only; each argument is still evaluated when it
 * was before. The functions that other rules push into the branches (fn:exists, fn:empty,
 * fn:data) and the concatenation stay where they are.
 */
public class RuleHoistFunctionsFromIf extends AbstractBottomUpRule
{
  @Override
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.IF)
      return fail(0);
    IfThenElseExpression ife = (IfThenElseExpression) e;
    if (ife.getThen().getExpressionKind() != Expression.FIRSTORDER
        || ife.getElse().getExpressionKind() != Expression.FIRSTORDER)
      return fail(1);
    FirstOrderExpression f = (FirstOrderExpression) ife.getThen();
    FirstOrderExpression g = (FirstOrderExpression) ife.getElse();
    Operator op = f.getOperator();
    int n = f.getArguments().size();
    if (op == null || op != g.getOperator() || n != g.getArguments().size() || n == 0
        || op == CompilerConstants.CONCATENATE || op == CompilerConstants.DATA
        || RuleEliminateArgumentOfExistsEmpty.isExistsOrEmpty(f) || op.hasSideEffects())
      return fail(2);

    int k = -1;
    for (int i = 0; i < n; i++)
    {
      if (RuleEliminateIf.sameExpression(f.getArguments().get(i), g.getArguments().get(i)))
        continue;
      if (k >= 0)
        return fail(3);
      k = i;
    }
    if (k < 0)
      return fail(4);

    Expression branch = new IfThenElseExpression(e.getContext(), ife.getCondition(),
                                                 f.getArguments().get(k), g.getArguments().get(k));
    branch.setSourceLocation(e.getSourceLocation());
    List<Expression> args = new ArrayList<Expression>(f.getArguments());
    args.set(k, branch);
    Expression result = new FirstOrderExpression(e.getContext(), op, args);
    result.setSourceLocation(f.getSourceLocation());
    return pass(0, result);
  }
}
