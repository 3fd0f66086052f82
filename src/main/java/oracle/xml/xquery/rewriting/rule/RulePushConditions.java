package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.ForClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.WhereClause;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Pushes each condition of a where clause up the clause list, to just after the last clause that
 * binds a variable it uses, so tuples are filtered as early as possible:
 * <pre>
 *   for $x in A, for $y in B where $x = 1 and $y = 2
 * becomes
 *   for $x in A where $x = 1, for $y in B where $y = 2
 * </pre>
 * A condition on the variables of an inner join's branch alone goes into the branch; one on the
 * variables before a join alone goes before the join. A semi or anti-semi join clause, a condition
 * on the tuples before it, is pushed the same way, out of the loops it does not depend on. Group
 * by, limit and count clauses are not crossed, nor is the first clause of a list.
 */
public class RulePushConditions extends AbstractBottomUpRule
{
  /**
   * Fails when no clause moved at any depth, so the framework sees no change.
   */
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);

    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    return pushInClauseList(flwgdor.getClauses()) ? pass(0, flwgdor) : fail(1);
  }

  /**
   * Returns whether the condition may be pushed.
   */
  protected boolean isPushable (Expression cond)
  {
    // Always true here. Overriding it keeps the chosen conjuncts in their where clause.
    return true;
  }

  private boolean pushInClauseList (List<Clause> clauses)
  {
    boolean changed = false;
    for (int i = 0; i < clauses.size(); ++i)
    {
      Clause c = clauses.get(i);
      if (c.getKind() == Clause.JOIN_CLAUSE)
      {
        // The branch is handled first, so its own conditions are settled before the join clause
        // may move.
        changed = pushInClauseList(((JoinClause) c).getClauses()) || changed;
        if (pushSemijoin(clauses, i))
        {
          changed = true;
          // The moved join now sits earlier, and the clause that was at i - 1 is at i. The
          // decrement makes the loop look at position i again.
          --i;
        }
      }
      if (c.getKind() != Clause.WHERE_CLAUSE)
        continue;

      WhereClause wc = (WhereClause) c;
      List<Expression> stay = new ArrayList<Expression>();
      int inserted = 0;
      // Each conjunct is tried on its own. Adding a new where clause earlier shifts wc right by
      // one, and inserted records that shift so the next push starts from wc's real position.
      // Pushing into a branch shifts nothing.
      for (Expression cond : (List<Expression>) CompilerTools.getConjunctiveConditionsFromExpression(wc.getExpression()))
      {
        if (!isPushable(cond) || !pushCondition(clauses, i + inserted, cond))
          stay.add(cond);
        else
          inserted = clauses.indexOf(wc) - i;
      }
      // Every conjunct stayed, so wc is left untouched.
      if (stay.size() == CompilerTools.getConjunctiveConditionsFromExpression(wc.getExpression()).size())
        continue;

      changed = true;
      // i now points at wc. When wc is removed, the decrement keeps the clause that slides into
      // its place from being skipped.
      i += inserted;
      if (stay.isEmpty())
        clauses.remove(i--);
      else
        wc.setExpression(RuleInsertJoinsInFLWGDOR.and(wc.getExpression().getContext(), stay));
    }
    return changed;
  }

  /**
   * Moves the semi or anti-semi join clause at position pos, a condition on the tuples before it,
   * to just after the last clause binding a variable it uses, if a loop or let is between. Returns
   * whether it was moved.
   */
  private boolean pushSemijoin (List<Clause> clauses, int pos)
  {
    JoinClause jc = (JoinClause) clauses.get(pos);
    // There is nothing to cross at position 0. A join that keeps its branch's variables binds them
    // for later clauses, so it is left alone.
    if (!pushesSemijoins() || pos == 0 || jc.preservesVariablesFromRight())
      return false;
    Set<Variable> used = jc.getFreeVariables();
    int target = pos;
    boolean gained = false;
    // The scan stops at position 1, so the clause never moves ahead of the first clause.
    while (target > 1)
    {
      Clause prev = clauses.get(target - 1);
      if (isBarrier(prev) || !Collections.disjoint(prev.getOutputVariables(new HashSet<Variable>()), used))
        break;
      // Moving is worth it only across a clause that binds variables. For "for $a, let $b, where
      // p, semijoin on $a" the join moves to position 1, past the let and the where.
      gained = gained || (prev.getKind() != Clause.WHERE_CLAUSE && prev.getOutputVariables().size() > 0);
      --target;
    }
    if (!gained)
      return false;
    // target is below pos, so the index is still valid after the removal.
    clauses.add(target, clauses.remove(pos));
    return true;
  }

  /**
   * Returns whether semi and anti-semi join clauses are pushed.
   */
  protected boolean pushesSemijoins ()
  {
    return true;
  }

  /**
   * Moves the condition of the where clause at position pos to where it belongs, if that is
   * earlier. Returns whether it was moved.
   */
  private boolean pushCondition (List<Clause> clauses, int pos, Expression cond)
  {
    if (pos == 0)
      return false;
    Set<Variable> used = cond.getFreeVariables();
    int target = pos;
    while (target > 1)
    {
      Clause prev = clauses.get(target - 1);
      if (isBarrier(prev) || !Collections.disjoint(prev.getOutputVariables(new HashSet<Variable>()), used))
        break;
      --target;
    }

    Clause prev = clauses.get(target - 1);
    // An inner join whose earlier clauses bind none of the used variables: the condition reads
    // only the branch, or no variable at all. Adding it at the end of the branch filters the pairs
    // the same way.
    if (prev.getKind() == Clause.JOIN_CLAUSE && ((JoinClause) prev).getJoinKind() == JoinClause.INNER_JOIN
        && Collections.disjoint(CompilerTools.getClauseListSchema(clauses.subList(0, target - 1)), used))
    {
      // the condition is on the branch alone
      List<Clause> branch = ((JoinClause) prev).getClauses();
      addCondition(branch, branch.size(), cond);
      return true;
    }

    // The condition moves only if some non-where clause lies between. Crossing where clauses alone
    // just reorders filters.
    for (int j = target; j < pos; ++j)
    {
      if (clauses.get(j).getKind() != Clause.WHERE_CLAUSE)
      {
        addCondition(clauses, target, cond);
        return true;
      }
    }
    return false; // only where clauses between: nothing is gained
  }

  /**
   * Adds the condition at the position: to the where clause just before or at it, as a binary and
   * with its condition, if there is one, else in a where clause of its own.
   */
  private void addCondition (List<Clause> clauses, int pos, Expression cond)
  {
    // The where clause just before pos is preferred, then the one at pos. Otherwise a new where
    // clause goes at pos.
    int at = (pos > 0 && clauses.get(pos - 1).getKind() == Clause.WHERE_CLAUSE) ? pos - 1
        : (pos < clauses.size() && clauses.get(pos).getKind() == Clause.WHERE_CLAUSE) ? pos : -1;
    if (at < 0)
    {
      clauses.add(pos, new WhereClause(cond));
      return;
    }
    WhereClause wc = (WhereClause) clauses.get(at);
    List<Expression> conds = new ArrayList<Expression>();
    conds.add(wc.getExpression());
    conds.add(cond);
    wc.setExpression(RuleInsertJoinsInFLWGDOR.and(cond.getContext(), conds));
  }

  /**
   * Group by, cluster by and limit change which tuples exist. A count variable numbers the tuples,
   * so filtering earlier would change the numbers.
   */
  private boolean isBarrier (Clause c)
  {
    char kind = c.getKind();
    return kind == Clause.GROUPBY_CLAUSE || kind == Clause.CLUSTERBY_CLAUSE || kind == Clause.LIMIT_CLAUSE
        || (kind == Clause.FOR_CLAUSE && ((ForClause) c).hasCountVariable());
  }
}
