package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.WhereClause;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Rewrites the conjunctions of where clauses and join conditions, which the normalization of
 * FLWGDOR expressions builds as one and operator over all conjuncts, into nested binary and
 * operators: and(a, b, c) becomes and(and(a, b), c), and(a) the effective boolean value of a.
 * Join conditions are taken apart and put together conjunct by conjunct, and the and operator
 * of the runtime takes two operands.
 */
public class RuleInsertAndInJoinConditions extends AbstractBottomUpRule
{
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);
    return insertAnd(((GeneralFLWGDORExpression) e).getClauses()) ? pass(0, e) : fail(1);
  }

  private static boolean insertAnd (List<Clause> clauses)
  {
    boolean changed = false;
    for (Clause c : clauses)
    {
      if (c.getKind() == Clause.WHERE_CLAUSE)
      {
        WhereClause w = (WhereClause) c;
        Expression cond = binary(w.getExpression());
        changed |= cond != w.getExpression();
        w.setExpression(cond);
      }
      else if (c.getKind() == Clause.JOIN_CLAUSE)
      {
        JoinClause jc = (JoinClause) c;
        changed |= insertAnd(jc.getClauses());
        Expression cond = binary(jc.getJoinExpression());
        changed |= cond != jc.getJoinExpression();
        jc.setJoinExpression(cond);
      }
    }
    return changed;
  }

  /** The condition with binary and operators, or the condition itself when it has them. */
  private static Expression binary (Expression cond)
  {
    if (CompilerTools.getOperatorIfFirstOrderExpr(cond) != CompilerConstants.AND
        || ((FirstOrderExpression) cond).getArguments().size() == 2)
      return cond;
    List<Expression> args = ((FirstOrderExpression) cond).getArguments();
    Expression result = args.size() == 1
      ? new FirstOrderExpression(cond.getContext(), CompilerConstants.BOOLEFFVALUE, args.get(0))
      : RuleInsertJoinsInFLWGDOR.and(cond.getContext(), args);
    result.setSourceLocation(cond.getSourceLocation());
    return result;
  }
}
