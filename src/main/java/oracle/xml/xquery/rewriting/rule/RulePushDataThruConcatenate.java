package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Atomizes the parts of a concatenation one by one: data((a, b)) becomes (data(a), data(b)).
 * Atomization works item by item, so the values and their order stay the same.
 */
public class RulePushDataThruConcatenate extends AbstractBottomUpRule {

  @Override
  public Expression rewritePost(OptimizerData data, Expression expr) {
    if (!isDataCall(expr))
      return fail(0);
    FirstOrderExpression foe = (FirstOrderExpression)expr;
    Operator op = foe.getOperator();
    // isDataCall has already checked for exactly one argument.
    Expression arg = foe.getArguments().get(0);
    if (arg.getExpressionKind() != Expression.FIRSTORDER || ((FirstOrderExpression)arg).getOperator() != CompilerConstants.CONCATENATE)
      return fail(2);
    List<Expression> parts = ((FirstOrderExpression)arg).getArguments();
    List<Expression> atomized = new ArrayList<Expression>(parts.size());
    for (Expression part : parts) {
      // Each part gets the same operator, fn:data or eff-data-of-node, and the call's source
      // location for error reports.
      FirstOrderExpression d = new FirstOrderExpression(foe.getContext(), op, part);
      d.setSourceLocation(foe.getSourceLocation());
      atomized.add(d);
    }
    // The parts stay in their order. An empty part yields data(()), which is empty too.
    FirstOrderExpression result = new FirstOrderExpression(arg.getContext(), CompilerConstants.CONCATENATE, atomized);
    result.setSourceLocation(arg.getSourceLocation());
    return pass(0, result);
  }

  /**
   * Whether the expression is fn:data or eff-data-of-node of one argument.
   */
  static boolean isDataCall(Expression e) {
    // Shared by the other data rules, so all of them accept the same two operators.
    if (e.getExpressionKind() != Expression.FIRSTORDER)
      return false;
    FirstOrderExpression foe = (FirstOrderExpression)e;
    Operator op = foe.getOperator();
    return (op == CompilerConstants.DATA || op == CompilerConstants.EFF_DATA_OF_NODE) && foe.getArguments().size() == 1;
  }
}
