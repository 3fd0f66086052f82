/*
 * Rewrites a children step whose input is a descendant-or-self step into one descendant step over
 * that step's own input. The matching expression is changed in place and returned through pass(0).
 * Only its first argument is examined.
 */
package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Converts expr/descendant-or-self::node()/child::test into expr/descendant::test.
 */
public class RuleReplaceChildrenOnDescendantOrSelfWithDescendant extends
    AbstractTopDownRule {

  @Override
  public Expression rewritePre(OptimizerData data, Expression expr) {
    /* The expression must be a first order expression */
    if (expr.getExpressionKind() != Expression.FIRSTORDER)
      return fail(0);
    FirstOrderExpression fexpr = (FirstOrderExpression) expr;

    /* The operator must be children. */
    if (fexpr.getOperator() != CompilerConstants.CHILDREN)
      return fail(2);

    Expression parentExpr = fexpr.getArguments().get(0);
    if (parentExpr.getExpressionKind() != Expression.FIRSTORDER)
      return fail(1);

    FirstOrderExpression pfexpr = (FirstOrderExpression) parentExpr;
    if (pfexpr.getOperator() == CompilerConstants.DESCENDANT_OR_SELF) {
      // The children node takes over the argument list of the descendant-or-self node, which drops
      // out of the tree.
      fexpr.setArguments(pfexpr.getArguments());
      fexpr.setOperator(CompilerConstants.DESCENDANT);

      return pass(0, fexpr);
    }
    // The same failure code as a non-children operator is reused here.
    return fail(2);
  }

}
