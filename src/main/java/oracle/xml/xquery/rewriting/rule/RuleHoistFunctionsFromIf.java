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
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.util.Namespace;

/**
 * Hoists a function applied in both branches of a conditional expression out of it:
 * <pre>
 *   if (C) then f(x, A) else f(x, B)   becomes   f(x, if (C) then A else B)
 * </pre>
 * when the applications differ in one argument only and the others are free of errors, so
 * which error is raised does not depend on the order in which they are evaluated. f is a
 * built-in function or operator; the boolean operators, which may leave the condition
 * unevaluated, the functions that other rules push into the branches (fn:exists, fn:empty,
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
    // Both branches must be calls, or there is no common function to hoist.
    if (ife.getThen().getExpressionKind() != Expression.FIRSTORDER
        || ife.getElse().getExpressionKind() != Expression.FIRSTORDER)
      return fail(1);
    FirstOrderExpression f = (FirstOrderExpression) ife.getThen();
    FirstOrderExpression g = (FirstOrderExpression) ife.getElse();
    Operator op = f.getOperator();
    int n = f.getArguments().size();
    // A call without arguments has none that can differ; fn:exists and fn:empty are left to the
    // rules that push them into the branches.
    if (op == null || op != g.getOperator() || n != g.getArguments().size() || n == 0 || !isHoistable(op)
        || RuleEliminateArgumentOfExistsEmpty.isExistsOrEmpty(f))
      return fail(2);

    // Index of the one argument in which the branches differ; -1 while none is found.
    int k = -1;
    for (int i = 0; i < n; i++)
    {
      Expression a = f.getArguments().get(i);
      if (RuleEliminateIf.sameExpression(a, g.getArguments().get(i)))
      {
        // A shared argument is now evaluated before the condition decides anything, so it must
        // raise no error.
        if (!RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(a))
          return fail(3);
        continue;
      }
      // A second differing argument cannot go under a single condition.
      if (k >= 0)
        return fail(3);
      k = i;
    }
    // All arguments equal: no argument is left to put under the condition.
    if (k < 0)
      return fail(4);

    // For example, if (C) then substring(x, 1) else substring(x, 2) becomes substring(x, if (C)
    // then 1 else 2).
    Expression branch = new IfThenElseExpression(e.getContext(), ife.getCondition(),
                                                 f.getArguments().get(k), g.getArguments().get(k));
    branch.setSourceLocation(e.getSourceLocation());
    List<Expression> args = new ArrayList<Expression>(f.getArguments());
    args.set(k, branch);
    Expression result = new FirstOrderExpression(e.getContext(), op, args);
    result.setSourceLocation(f.getSourceLocation());
    return pass(0, result);
  }

  /**
   * @return true for the built-in functions and operators, other than the boolean operators,
   *         which may leave their second operand unevaluated, and the concatenation
   */
  private static boolean isHoistable (Operator op)
  {
    QNameToken name = op.getName();
    // Only functions without side effects, since hoisting evaluates the call in every case.
    if (!op.isBaseOperator() || op.hasSideEffects() || name == null
        || op == CompilerConstants.AND || op == CompilerConstants.OR
        || op == CompilerConstants.CONCATENATE || op == CompilerConstants.DATA)
      return false;
    // Only names in the fn and op namespaces count as built-in.
    return Namespace.FN.uri().equals(name.getURI()) || Namespace.OP.uri().equals(name.getURI());
  }
}
