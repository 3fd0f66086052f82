package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Eliminates a let clause of a FLWGDOR expression by putting its expression in place of the
 * uses of its variable:
 * <pre>
 *   let $v := E C return R   becomes   C' return R'   ($v replaced by E)
 * </pre>
 * when E is a constant, a variable or "()", or when $v is used at most once and not inside a
 * loop, so E is still evaluated at most once: a node that E constructs keeps its identity.
 * E must then be free of updates and side effects, whose order would change, and if it may
 * raise an error it is not put into a where clause, whose conditions that do not read $v are
 * otherwise evaluated first. A let clause is not eliminated when a clause other than for, let
 * and where follows it: the tuples that an order by or group by clause passes on carry the
 * variables bound before it. Nor is the last variable bound after a group by clause with where
 * clauses, which the translation of the group by needs to place them.
 */
public class RuleEliminateLetClausesInFLWGDOR extends AbstractTopDownRule
{
  @Override
  public Expression rewritePre (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);
    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    List<GeneralFLWGDORExpression.Clause> clauses = flwgdor.getClauses();

    // Only the first eliminable let clause is removed per application.
    int i = findEliminableLet(flwgdor);
    if (i < 0)
      return fail(1);

    ForLetVariable v = ((GeneralFLWGDORExpression.LetClause) clauses.get(i)).getLetVariable();
    Substitution subst = new Substitution();
    subst.put(v, v.getSequence());
    // The let clause is removed before copying, so only the clauses that followed it, now from
    // position i on, are rewritten. Earlier clauses cannot read v.
    clauses.remove(i);
    for (int j = i; j < clauses.size(); j++)
      clauses.set(j, clauses.get(j).copy(subst, subst));
    flwgdor.setReturn(flwgdor.getReturn().copy(subst));
    // The FLWGDOR's cached type may depend on the removed let, so it is computed again.
    flwgdor.resetType();
    // With no clause left, "let $v := E return R" reduces to R' alone.
    if (clauses.isEmpty())
      return pass(1, flwgdor.getReturn());
    return pass(0, flwgdor);
  }

  /**
   * @return the position of the first let clause that can be eliminated, or -1
   */
  private static int findEliminableLet (GeneralFLWGDORExpression flwgdor)
  {
    List<GeneralFLWGDORExpression.Clause> clauses = flwgdor.getClauses();
    for (int i = 0; i < clauses.size(); i++)
    {
      GeneralFLWGDORExpression.Clause c = clauses.get(i);
      if (c.getKind() != GeneralFLWGDORExpression.Clause.LET_CLAUSE || isFollowedByOtherClause(clauses, i)
          || isLastBindingAfterGroupBy(clauses, i))
        continue;
      ForLetVariable v = ((GeneralFLWGDORExpression.LetClause) c).getLetVariable();
      Expression seq = v.getSequence();
      if (isTrivial(seq))
        return i;
      ExpressionCategory category = seq.getCategory();
      // E of any other category stays bound, since moving it could reorder its updates or side
      // effects.
      if (category != ExpressionCategory.SIMPLE && category != ExpressionCategory.VACUOUS)
        continue;
      // Counting stops at 2, which already rules out a single use. The clause loop also stops once
      // two uses are seen.
      int uses = flwgdor.getReturn().computeOccurences(v, 2);
      for (int j = i + 1; j < clauses.size() && uses < 2; j++)
        for (Expression ce : clauses.get(j).getExpressions())
          uses += ce.computeOccurences(v, 2);
      // An unused E is dropped. A single use is allowed only outside a loop, and inside a where
      // clause only if E cannot raise an error.
      if (uses == 0 || (uses == 1 && !flwgdor.usesInsideLoop(v, i + 1)
                        && (RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(seq) || !isUsedInWhere(clauses, i, v))))
        return i;
    }
    return -1;
  }

  /**
   * @return true if a clause other than for, let and where follows position i
   */
  private static boolean isFollowedByOtherClause (List<GeneralFLWGDORExpression.Clause> clauses, int i)
  {
    for (int j = i + 1; j < clauses.size(); j++)
    {
      char kind = clauses.get(j).getKind();
      if (kind != GeneralFLWGDORExpression.Clause.FOR_CLAUSE
          && kind != GeneralFLWGDORExpression.Clause.LET_CLAUSE
          && kind != GeneralFLWGDORExpression.Clause.WHERE_CLAUSE)
        return true;
    }
    return false;
  }

  /**
   * @return true if a where clause after position i reads the variable
   */
  private static boolean isUsedInWhere (List<GeneralFLWGDORExpression.Clause> clauses, int i, ForLetVariable v)
  {
    for (int j = i + 1; j < clauses.size(); j++)
      if (clauses.get(j).getKind() == GeneralFLWGDORExpression.Clause.WHERE_CLAUSE)
        for (Expression ce : clauses.get(j).getExpressions())
          if (ce.computeOccurences(v, 1) > 0)
            return true;
    return false;
  }

  /**
   * @return true if only where clauses and a group by clause precede position i back to the
   *         group by, only where clauses follow it, and there is a where clause
   */
  private static boolean isLastBindingAfterGroupBy (List<GeneralFLWGDORExpression.Clause> clauses, int i)
  {
    int g = i - 1;
    // Steps back over where clauses to find a group by directly before them, if there is one.
    while (g >= 0 && clauses.get(g).getKind() == GeneralFLWGDORExpression.Clause.WHERE_CLAUSE)
      g--;
    if (g < 0 || clauses.get(g).getKind() != GeneralFLWGDORExpression.Clause.GROUPBY_CLAUSE)
      return false;
    for (int j = i + 1; j < clauses.size(); j++)
      if (clauses.get(j).getKind() != GeneralFLWGDORExpression.Clause.WHERE_CLAUSE)
        return false;
    // The result needs a where clause before or after position i. For example, "group by, let,
    // where" gives true, while "group by, let" gives false.
    return g < i - 1 || i < clauses.size() - 1;
  }

  /**
   * @return true for the expressions that cost nothing to evaluate again: constants, variables
   *         and "()"
   */
  private static boolean isTrivial (Expression e)
  {
    return e.getExpressionKind() == Expression.CONSTANT
      || e.getExpressionKind() == Expression.VARIABLE_REF
      || RuleEliminateFLWGDORWithEmptyReturn.isEmptySequence(e);
  }
}
