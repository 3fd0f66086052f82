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
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.WhereClause;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Rotates an inner join inside the FLWGDOR that an existential where clause tests (exists, empty
 * or not over it), when the join's branch uses variables bound outside that FLWGDOR and the
 * clauses before the join don't: the branch comes first and the clauses before it become the
 * branch.
 * <pre>
 *   where exists(for $y in B join [for $w in C where $w = $x] on [$y = $w] return $y)
 * becomes
 *   where exists(for $w in C where $w = $x join [for $y in B] on [$y = $w] return $y)
 * </pre>
 * Whether such a FLWGDOR is empty does not depend on the order of its tuples, and afterwards the
 * conditions on the outer variables are at its top, where the semijoin and anti-semijoin rewrites
 * take them into the join condition.
 */
public class RuleRotateJoinsInExistentialWhereClause extends AbstractBottomUpRule
{
  /**
   * Used only to recognise the exists, empty and not forms of a where condition.
   */
  private final RuleReplaceWhereExistsWithSemijoin m_semijoin = new RuleReplaceWhereExistsWithSemijoin();
  private final RuleReplaceWhereNotExistsWithAntiSemijoin m_antiSemijoin = new RuleReplaceWhereNotExistsWithAntiSemijoin();

  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);

    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    return rotateInClauseList(flwgdor.getClauses()) ? pass(0, flwgdor) : fail(1);
  }

  private boolean rotateInClauseList (List<Clause> clauses)
  {
    boolean changed = false;
    for (Clause c : clauses)
    {
      // Where clauses inside join branches are searched too.
      if (c.getKind() == Clause.JOIN_CLAUSE)
        changed = rotateInClauseList(((JoinClause) c).getClauses()) || changed;
      else if (c.getKind() == Clause.WHERE_CLAUSE)
      {
        for (Object o : CompilerTools.getConjunctiveConditionsFromExpression(((WhereClause) c).getExpression()))
        {
          Expression ex = m_semijoin.getExistentialExpression((Expression) o);
          if (ex == null)
            ex = m_antiSemijoin.getExistentialExpression((Expression) o);
          // Quantified expressions are skipped; only a nested FLWGDOR has clauses to rotate.
          if (ex != null && ex.getExpressionKind() == Expression.FLWGDOR)
            changed = rotate((GeneralFLWGDORExpression) ex) || changed;
        }
      }
    }
    return changed;
  }

  private boolean rotate (GeneralFLWGDORExpression nested)
  {
    // The variables the nested FLWGDOR reads but binds outside itself.
    Set<Variable> outer = nested.getFreeVariables();
    List<Clause> clauses = nested.getClauses();
    for (int j = 0; j < clauses.size(); ++j)
    {
      Clause c = clauses.get(j);
      if (c.getKind() != Clause.JOIN_CLAUSE)
      {
        // Only for, let and where clauses may precede the join; any other clause stops the
        // rotation.
        if (!isSimple(c))
          return false;
        continue;
      }

      JoinClause jc = (JoinClause) c;
      List<Clause> left = new ArrayList<Clause>(clauses.subList(0, j));
      List<Clause> branch = jc.getClauses();
      // A join at position 0 has nothing to swap with, and only an inner join is rotated.
      if (j == 0 || jc.getJoinKind() != JoinClause.INNER_JOIN)
        return false;
      for (Clause b : branch)
        if (!isSimple(b))
          return false;
      Set<Variable> branchFree = getFreeVariables(branch);
      // The branch must use an outer variable, the left clauses must use none, and the branch must
      // not read a variable the left clauses bind, else it cannot move ahead of them.
      if (Collections.disjoint(branchFree, outer) || !Collections.disjoint(getFreeVariables(left), outer)
          || !Collections.disjoint(branchFree, new HashSet<Variable>(CompilerTools.getClauseListSchema(left))))
        return false;

      List<Clause> rotated = new ArrayList<Clause>(branch);
      // The former left clauses become the branch under the same condition; the clauses after the
      // join follow unchanged.
      rotated.add(new JoinClause(left, jc.getJoinExpression(), JoinClause.INNER_JOIN));
      rotated.addAll(clauses.subList(j + 1, clauses.size()));
      // The nested FLWGDOR's list is changed in place, so the where condition that holds it sees
      // the rotation.
      clauses.clear();
      clauses.addAll(rotated);
      // Only the first join of a nested FLWGDOR is rotated per pass.
      return true;
    }
    return false;
  }

  private boolean isSimple (Clause c)
  {
    return c.getKind() == Clause.FOR_CLAUSE || c.getKind() == Clause.LET_CLAUSE || c.getKind() == Clause.WHERE_CLAUSE;
  }

  /**
   * A variable that a clause uses before any earlier clause of the list binds it counts as free.
   */
  private static Set<Variable> getFreeVariables (List<Clause> clauses)
  {
    Set<Variable> free = new HashSet<Variable>();
    Set<Variable> bound = new HashSet<Variable>();
    for (Clause c : clauses)
    {
      for (Variable v : c.getFreeVariables())
        if (!bound.contains(v))
          free.add(v);
      // The bindings of c are added only after its uses are checked, so its own variables don't
      // hide what it reads.
      CompilerTools.updateClauseListSchemaIncrementallyTopDown(c, bound, new HashSet<Variable>());
    }
    return free;
  }
}
