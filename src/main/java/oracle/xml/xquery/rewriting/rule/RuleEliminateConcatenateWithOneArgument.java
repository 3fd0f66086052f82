/*
 * Top-down rule that replaces a one-argument concatenation with its sole argument, failing with
 * code 0 for non-first-order expressions and code 1 for any other first-order expression.
 */
package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Replaces a concatenation of a single sequence by that sequence.
 */
public class RuleEliminateConcatenateWithOneArgument extends AbstractTopDownRule {

  @Override
  public Expression rewritePre(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != Expression.FIRSTORDER)
      return fail(0);
    FirstOrderExpression foe = (FirstOrderExpression)expr;
    // Zero arguments mean the empty sequence, and two or more join sequences, so only the
    // single-argument case can be unwrapped.
    if (foe.getOperator() != CompilerConstants.CONCATENATE || foe.getArguments().size() != 1)
      return fail(1);
    return pass(0, foe.getArguments().get(0));
  }
}
