package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.WhereClause;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.xdbc.Context;

/**
 * A join clause before which only let and where clauses stand joins a single tuple, so it goes
 * back to plain clauses:
 * <ul>
 * <li>inner: "join[J] on c" becomes "J where c";</li>
 * <li>semi: "where exists(J where c return 1)", anti-semi: "where not(exists(J where c return 1))";</li>
 * <li>left outer with a branch of let clauses and the condition true(): the let clauses.</li>
 * </ul>
 */
public class RuleRevertJoinClauseIfFirstInFLWGDOR extends AbstractBottomUpRule
{
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);
    Context ctx = e.getContext();
    List<Clause> clauses = ((GeneralFLWGDORExpression) e).getClauses();
    // Only let and where clauses may precede the join, so the join sees at most one left tuple.
    for (int k = 0; k < clauses.size(); k++)
    {
      Clause c = clauses.get(k);
      if (c.getKind() == Clause.JOIN_CLAUSE)
      {
        List<Clause> reverted = revert(ctx, (JoinClause) c);
        // An outer join that cannot be reverted leaves the FLWGDOR unchanged.
        if (reverted == null)
          return fail(2);
        // The join clause is replaced at the same position by its reverted clauses.
        clauses.remove(k);
        clauses.addAll(k, reverted);
        return pass(0, e);
      }
      if (c.getKind() != Clause.LET_CLAUSE && c.getKind() != Clause.WHERE_CLAUSE)
        return fail(1);
    }
    return fail(1);
  }

  private static List<Clause> revert (Context ctx, JoinClause jc)
  {
    // A new list, so adding the where clause leaves the join clause's own list as it was.
    List<Clause> result = new ArrayList<Clause>(jc.getClauses());
    Expression cond = jc.getJoinExpression();
    switch (jc.getJoinKind())
    {
      case JoinClause.INNER_JOIN:
        result.add(new WhereClause(cond));
        return result;
      case JoinClause.SEMI_JOIN:
      case JoinClause.ANTI_SEMI_JOIN:
      {
        result.add(new WhereClause(cond));
        // The constant return makes the test depend only on whether "J where c" has tuples.
        Expression test = new FirstOrderExpression(ctx, CompilerConstants.EXISTS,
            new GeneralFLWGDORExpression(ctx, result, new ConstantExpression(ctx, CompilerConstants.INTEGER_1)));
        if (jc.getJoinKind() == JoinClause.ANTI_SEMI_JOIN)
          test = new FirstOrderExpression(ctx, CompilerConstants.NOT, test);
        // The branch clauses live only inside the test, since semi and anti-semi joins bind none
        // of their variables for later clauses.
        result = new ArrayList<Clause>();
        result.add(new WhereClause(test));
        return result;
      }
      default:
      {
        // Only with true() and only let clauses does the branch give exactly one tuple, so no left
        // tuple is padded and the let clauses alone are equivalent.
        if (!Boolean.TRUE.equals(RuleOptimizeBooleanOperators.booleanConstant(cond)))
          return null;
        for (Clause c : result)
        {
          if (c.getKind() != Clause.LET_CLAUSE)
            return null;
        }
        return result;
      }
    }
  }
}
