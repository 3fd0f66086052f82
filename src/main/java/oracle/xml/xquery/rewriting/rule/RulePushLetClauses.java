package oracle.xml.xquery.rewriting.rule;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Pushes the let clauses that start the branch of an inner, semi or anti-semi join and depend on
 * nothing bound in the branch before the join, out of the loop over the branch:
 * <pre>
 *   for $x in A joinS [let $l := (2, 3) for $y in B where $y = $l] on [$y = $x]
 * becomes
 *   for $x in A let $l := (2, 3) joinS [for $y in B where $y = $l] on [$y = $x]
 * </pre>
 * Such a let is evaluated once for each left tuple either way; one after a for or where clause of
 * the branch stays, as it may not have been evaluated for every left tuple (and may raise an
 * error).
 */
public class RulePushLetClauses extends AbstractBottomUpRule
{
  /**
   * Handles one FLWGDOR per call; the joins nested in its clause list are reached through
   * pushInClauseList.
   */
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);

    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    return pushInClauseList(flwgdor.getClauses()) ? pass(0, flwgdor) : fail(1);
  }

  private boolean pushInClauseList (List<Clause> clauses)
  {
    boolean changed = false;
    for (int i = 0; i < clauses.size(); ++i)
    {
      Clause c = clauses.get(i);
      if (c.getKind() == Clause.JOIN_CLAUSE)
      {
        JoinClause jc = (JoinClause) c;
        // Inner branches go first, so lets moved out of a nested join land at the start of this
        // branch and can be pushed again below.
        changed = pushInClauseList(jc.getClauses()) || changed;
        // Left outer joins are left as they are; only inner, semi and anti-semi joins get their
        // lets pushed.
        if (jc.getJoinKind() != JoinClause.LEFT_OUTER_JOIN)
        {
          int moved = pushLetsOutOfBranch(clauses, i, jc);
          // The moved lets now sit at i .. i+moved-1 and the join at i+moved, so the loop
          // continues after the join.
          i += moved;
          changed = changed || moved > 0;
        }
      }
    }
    return changed;
  }

  /**
   * Moves the let clauses that start the branch and use no variable bound in it before the join
   * clause at position pos. Returns how many were moved.
   */
  private int pushLetsOutOfBranch (List<Clause> clauses, int pos, JoinClause jc)
  {
    List<Clause> branch = jc.getClauses();
    Set<Variable> bound = new HashSet<Variable>();
    int moved = 0;
    boolean loops = false;
    // A branch without a for or join clause doesn't loop, so its lets stay.
    for (Clause c : branch)
      loops = loops || c.getKind() == Clause.FOR_CLAUSE || c.getKind() == Clause.JOIN_CLAUSE;
    for (int k = 0; loops && k < branch.size() && branch.get(k).getKind() == Clause.LET_CLAUSE; ++k)
    {
      Clause c = branch.get(k);
      if (Collections.disjoint(c.getFreeVariables(), bound))
      {
        // k is stepped back because the next clause has shifted into k. Moved lets keep their
        // order: the first goes to pos, the next to pos+1.
        branch.remove(k--);
        clauses.add(pos + moved++, c);
      }
      else
        bound.add(((LetClause) c).getLetVariable());
    }
    return moved;
  }
}
