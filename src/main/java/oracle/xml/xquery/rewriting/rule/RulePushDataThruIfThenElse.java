/*
 * Replaces an fn:data call on a conditional with a new conditional that keeps the old condition
 * and wraps each branch in its own call to the same operator. The input must be checked in order:
 * a first-order call, then fn:data with one argument, then a conditional argument; each check that
 * fails returns its own fail code.
 */
package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Atomizes both branches of a conditional instead of its result: data(if (c) then a else b)
 * becomes if (c) then data(a) else data(b).
 */
public class RulePushDataThruIfThenElse extends AbstractBottomUpRule {

  @Override
  public Expression rewritePost(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != Expression.FIRSTORDER)
      return fail(0);
    FirstOrderExpression foe = (FirstOrderExpression)expr;
    Operator op = foe.getOperator();
    // Other operators or other argument counts fail with code 1.
    if (op != CompilerConstants.DATA || foe.getArguments().size() != 1)
      return fail(1);
    Expression arg = foe.getArguments().get(0);
    if (arg.getExpressionKind() != Expression.IF)
      return fail(2);
    IfThenElseExpression ite = (IfThenElseExpression)arg;
    // Reusing op gives both branches the same atomization the outer call applied.
    FirstOrderExpression thenData = new FirstOrderExpression(foe.getContext(), op, ite.getThen());
    FirstOrderExpression elseData = new FirstOrderExpression(foe.getContext(), op, ite.getElse());
    thenData.setSourceLocation(foe.getSourceLocation());
    elseData.setSourceLocation(foe.getSourceLocation());
    // The new data calls take the outer call's source location; the new conditional takes that of
    // the old conditional.
    IfThenElseExpression result = new IfThenElseExpression(ite.getContext(), ite.getCondition(), thenData, elseData);
    result.setSourceLocation(ite.getSourceLocation());
    return pass(0, result);
  }
}
