package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.operators.Operator;

/**
 * Pushes the conditions of where clauses as {@link RulePushConditions} does, except the
 * quantified ones (some/every, and exists, empty or not over a FLWGDOR). These stay in their where
 * clause, alone once the others are pushed, for the semijoin and anti-semijoin rewrites.
 */
public class RulePushNonQuantifiedConditions extends RulePushConditions
{
  @Override
  protected boolean pushesSemijoins ()
  {
    // Semijoins are not built here; the quantified conditions left alone are for the semijoin and
    // anti-semijoin rules.
    return false;
  }

  @Override
  protected boolean isPushable (Expression cond)
  {
    return !isQuantified(cond);
  }

  private boolean isQuantified (Expression e)
  {
    if (e.getExpressionKind() == Expression.QUANTIFIER)
      return true;
    Operator op = CompilerTools.getOperatorIfFirstOrderExpr(e);
    if (op == null)
      return false;
    List args = ((FirstOrderExpression) e).getArguments();
    // Only one-argument calls can be quantified; any other call is pushed.
    if (args.size() != 1)
      return false;
    Expression arg = (Expression) args.get(0);
    // not and effective boolean value are looked through, so not(exists(for ...)) also stays, for
    // the anti-semijoin.
    if (op == CompilerConstants.NOT || op == CompilerConstants.BOOLEFFVALUE)
      return isQuantified(arg);
    // empty is matched by its local name, and only if the operator has a name.
    return (op == CompilerConstants.EXISTS
            || (op.getName() != null && "empty".equals(op.getName().getName())))
        && arg.getExpressionKind() == Expression.FLWGDOR;
  }
}
