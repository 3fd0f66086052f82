package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.WhereClause;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.xdbc.Context;

/**
 * Moves conditions into the conditions of join clauses.
 * <ul>
 * <li>A conjunct of a where clause in the branch of a join that uses variables bound before the
 * join (after the leading let and where clauses) is tested by the join:
 * "C join[J1 where a J2] on c" becomes "C join[J1 J2] on c and a", when J2 holds only for, let,
 * where and join clauses.</li>
 * <li>A conjunct of a where clause after an inner join, with only let and where clauses between,
 * that uses variables of the branch and none of those clauses is tested by the join:
 * "C join[J] on c L where a" becomes "C join[J] on c and a L".</li>
 * </ul>
 */
public class RulePushConditionsIntoJoins extends AbstractBottomUpRule
{
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);
    Context ctx = e.getContext();
    List<Clause> clauses = ((GeneralFLWGDORExpression) e).getClauses();
    boolean changed = false;
    // Variables of the loop before the current clause. Leading let and where clauses are not
    // counted, so a conjunct on them alone stays where it is.
    Set<Variable> bound = new LinkedHashSet<Variable>();
    boolean inLoop = false;
    for (int k = 0; k < clauses.size(); k++)
    {
      Clause c = clauses.get(k);
      // Becomes true at the first clause that is neither a let nor a where, and stays true.
      inLoop |= c.getKind() != Clause.LET_CLAUSE && c.getKind() != Clause.WHERE_CLAUSE;
      if (c.getKind() == Clause.JOIN_CLAUSE)
      {
        JoinClause jc = (JoinClause) c;
        changed |= pullFromBranch(ctx, jc, bound);
        // Only for inner joins. After an outer join, a where drops unmatched tuples, which a join
        // condition would keep.
        if (jc.getJoinKind() == JoinClause.INNER_JOIN)
          changed |= pushFromAfter(ctx, clauses, k, jc);
      }
      if (inLoop)
        CompilerTools.updateClauseListSchemaIncrementallyTopDown(c, bound, new ArrayList<Variable>());
    }
    return changed ? pass(0, e) : fail(1);
  }

  private static boolean pullFromBranch (Context ctx, JoinClause jc, Set<Variable> left)
  {
    List<Clause> branch = jc.getClauses();
    boolean changed = false;
    // The scan walks backwards, so a removal by index leaves the unvisited clauses in place. It
    // stops at the first group by or other clause that a condition cannot cross.
    for (int i = branch.size() - 1; i >= 0; i--)
    {
      Clause c = branch.get(i);
      if (!isTupleWise(c))
        break;
      if (c.getKind() != Clause.WHERE_CLAUSE)
        continue;
      List<Expression> pulled = new ArrayList<Expression>();
      List<Expression> kept = new ArrayList<Expression>();
      for (Object o : CompilerTools.getConjunctiveConditionsFromExpression(((WhereClause) c).getExpression()))
        (RuleInsertJoinsInFLWGDOR.usesAny((Expression) o, left) ? pulled : kept).add((Expression) o);
      if (pulled.isEmpty())
        continue;
      if (kept.isEmpty())
        branch.remove(i);
      else
        ((WhereClause) c).setExpression(RuleInsertJoinsInFLWGDOR.and(ctx, kept));
      addToCondition(ctx, jc, pulled);
      changed = true;
    }
    return changed;
  }

  private static boolean pushFromAfter (Context ctx, List<Clause> clauses, int k, JoinClause jc)
  {
    // The variables bound in the branch. A conjunct must read one of these to be tested by the
    // join.
    Set<Variable> right = new LinkedHashSet<Variable>(CompilerTools.getClauseListSchema(jc.getClauses()));
    Set<Variable> between = new LinkedHashSet<Variable>();
    boolean changed = false;
    for (int i = k + 1; i < clauses.size(); i++)
    {
      Clause c = clauses.get(i);
      if (c.getKind() == Clause.LET_CLAUSE)
      {
        // A conjunct reading a variable of a crossed let cannot move ahead of that let.
        c.getOutputVariables(between);
        continue;
      }
      // Any clause other than a let or a where ends the scan.
      if (c.getKind() != Clause.WHERE_CLAUSE)
        break;
      List<Expression> pushed = new ArrayList<Expression>();
      List<Expression> kept = new ArrayList<Expression>();
      for (Object o : CompilerTools.getConjunctiveConditionsFromExpression(((WhereClause) c).getExpression()))
      {
        Expression cond = (Expression) o;
        boolean push = RuleInsertJoinsInFLWGDOR.usesAny(cond, right) && !RuleInsertJoinsInFLWGDOR.usesAny(cond, between);
        (push ? pushed : kept).add(cond);
      }
      if (pushed.isEmpty())
        continue;
      if (kept.isEmpty())
        clauses.remove(i--);
      else
        ((WhereClause) c).setExpression(RuleInsertJoinsInFLWGDOR.and(ctx, kept));
      addToCondition(ctx, jc, pushed);
      changed = true;
    }
    return changed;
  }

  private static void addToCondition (Context ctx, JoinClause jc, List<Expression> conds)
  {
    List<Expression> all = new ArrayList<Expression>();
    Expression cond = jc.getJoinExpression();
    // a condition true() is dropped
    if (cond != null && !Boolean.TRUE.equals(RuleOptimizeBooleanOperators.booleanConstant(cond)))
      all.add(cond);
    // New conjuncts follow the existing condition, giving "c and a". A null condition adds
    // nothing.
    all.addAll(conds);
    jc.setJoinExpression(RuleInsertJoinsInFLWGDOR.and(ctx, all));
  }

  /** Whether the clause works tuple by tuple: a for, let, where or join clause. */
  static boolean isTupleWise (Clause c)
  {
    // Package-visible so other rules can use the same test.
    switch (c.getKind())
    {
      case Clause.FOR_CLAUSE:
      case Clause.LET_CLAUSE:
      case Clause.WHERE_CLAUSE:
      case Clause.JOIN_CLAUSE:
        return true;
      default:
        return false;
    }
  }
}
