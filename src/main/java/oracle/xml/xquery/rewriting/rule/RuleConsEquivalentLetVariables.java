package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Merges let variables bound to equivalent expressions: a let clause whose expression is the
 * same as that of a let clause in scope before it (the same operators over the same variables,
 * creating no nodes and with no side effects) is removed, and its variable replaced by the earlier
 * one:
 * <pre>
 *   let $a := data($x/k) let $b := data($x/k) where $b = $y return $a
 * becomes
 *   let $a := data($x/k) where $a = $y return $a
 * </pre>
 */
public class RuleConsEquivalentLetVariables extends AbstractBottomUpRule
{
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);

    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    // This starts with nothing visible, so let clauses of an enclosing FLWGDOR are never used.
    return consInClauseList(flwgdor, flwgdor.getClauses(), new ArrayList<LetClause>()) ? pass(0, flwgdor) : fail(1);
  }

  private boolean consInClauseList (Expression root, List<Clause> clauses, List<LetClause> visible)
  {
    boolean changed = false;
    // This is a copy, so let clauses found in a join's branch are not visible after the join.
    List<LetClause> seen = new ArrayList<LetClause>(visible);
    for (int i = 0; i < clauses.size(); ++i)
    {
      Clause c = clauses.get(i);
      // After a group by, the earlier variables stand for whole groups, so no let before it
      // replaces one after it.
      if (c.getKind() == Clause.GROUPBY_CLAUSE)
        seen.clear();
      else if (c.getKind() == Clause.JOIN_CLAUSE)
      {
        JoinClause jc = (JoinClause) c;
        // a variable of a left outer join's branch is empty after the join when nothing matched
        changed = consInClauseList(root, jc.getClauses(), (jc.getJoinKind() == JoinClause.LEFT_OUTER_JOIN)
                                   ? new ArrayList<LetClause>() : seen) || changed;
      }
      else if (c.getKind() == Clause.LET_CLAUSE)
      {
        ForLetVariable v = ((LetClause) c).getLetVariable();
        // A let that creates nodes or ids, or has side effects, is neither removed nor used to
        // replace another.
        if (!isDeterministic(v.getSequence()))
          continue;
        LetClause same = findEquivalent(seen, v.getSequence());
        if (same == null)
        {
          seen.add((LetClause) c);
          continue;
        }
        // The index steps back so the clause that moves into position i is visited.
        clauses.remove(i--);
        // The variable is replaced throughout the FLWGDOR, so uses in the return and in clauses
        // outside this list refer to the earlier variable.
        root.replaceDescendant(v, same.getLetVariable());
        changed = true;
      }
    }
    return changed;
  }

  private LetClause findEquivalent (List<LetClause> lets, Expression e)
  {
    String text = e.toString();
    for (LetClause lc : lets)
    {
      Expression other = lc.getLetVariable().getSequence();
      // Equal text alone could match different variables of the same name, so the free variables
      // must be the same too.
      if (text.equals(other.toString()) && e.getFreeVariables().equals(other.getFreeVariables()))
        return lc;
    }
    return null;
  }

  private boolean isDeterministic (Expression e)
  {
    if (e.createsNewNodes(new HashSet<Operator>()) || e.createsNewIDs(new HashSet<Operator>()))
      return false;
    for (Operator op : e.getOperators())
      if (op.hasSideEffects())
        return false;
    return true;
  }
}
