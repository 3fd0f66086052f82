package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.QuantifiedExpression;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.util.Namespace;

/**
 * Replaces a condition "not(exists(for ... where c return r))", "empty(for ... return r)",
 * "not(some $v in s satisfies c)" or "every $v in s satisfies c" of a where clause with an
 * anti-semijoin clause over the clauses of the nested FLWGDOR:
 * <pre>
 *   for $x in A where not(exists(for $y in B where $y = $x return $y)) return $x
 * becomes
 *   for $x in A joinAS [for $y in B] on [$y = $x] return $x
 * </pre>
 * The left tuple is kept once when no tuple of the branch satisfies the condition.
 */
public class RuleReplaceWhereNotExistsWithAntiSemijoin extends RuleReplaceWhereExistsWithSemijoin
{
  @Override
  protected byte getJoinKind ()
  {
    return JoinClause.ANTI_SEMI_JOIN;
  }

  @Override
  protected Expression getExistentialExpression (Expression cond)
  {
    if (cond.getExpressionKind() == Expression.QUANTIFIER && ((QuantifiedExpression) cond).getQuantifierType())
      return cond; // every $v in s satisfies c: no $v satisfies not(c)
    Operator op = CompilerTools.getOperatorIfFirstOrderExpr(cond);
    if (op == null)
      return null;
    List args = ((FirstOrderExpression) cond).getArguments();
    // not and fn:empty take one argument; a call with any other arity is not a test this rule
    // rewrites.
    if (args.size() != 1)
      return null;
    Expression arg = (Expression) args.get(0);
    if (op == CompilerConstants.NOT)
    {
      Expression ex = super.getExistentialExpression(arg);
      // not(every ...) holds when some binding fails the condition, which no anti-semijoin
      // expresses, so a universal quantifier found under not is refused.
      return (ex != null && ex.getExpressionKind() == Expression.QUANTIFIER && ((QuantifiedExpression) ex).getQuantifierType()) ? null : ex;
    }
    // Matched by local name and the function namespace, so an empty() in another namespace is left
    // alone.
    if (op.getName() != null && "empty".equals(op.getName().getName())
        && Namespace.FN.uri().equals(op.getName().getURI()))
      return arg.getExpressionKind() == Expression.QUANTIFIER ? null : arg;
    return null;
  }
}
