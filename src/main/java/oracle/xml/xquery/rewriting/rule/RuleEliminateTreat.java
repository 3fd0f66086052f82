package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.TreatExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Replaces a "treat as" expression by its operand. After normalization the operand is the type
 * match that checks the treat type, so the treat expression itself has nothing left to do.
 */
public class RuleEliminateTreat extends AbstractTopDownRule {

  @Override
  public Expression rewritePre(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != Expression.TREAT)
      return fail(0);
    TreatExpression treat = (TreatExpression)expr;
    Expression item = treat.getItem();
    // The operand takes the treat's location only when it has none of its own, so errors from the
    // type check point at the treat expression.
    if (item.getSourceLocation() == null)
      item.setSourceLocation(treat.getSourceLocation());
    return pass(0, item);
  }
}
