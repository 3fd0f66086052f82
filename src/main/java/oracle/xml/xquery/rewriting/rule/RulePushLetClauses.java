package oracle.xml.xquery.rewriting.rule;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Pushes let clauses across join clauses, so a join branch computes what depends on it alone:
 * <ul>
 * <li>a let clause of the branch of an inner, semi or anti-semi join that uses no variable bound
 * in the branch goes before the join, out of the loop over the branch;</li>
 * <li>a let clause after an inner join that uses variables of the branch but none bound before
 * the join or between the join and the let goes to the end of the branch, where the join
 * condition sees it.</li>
 * </ul>
 */
public class RulePushLetClauses extends AbstractBottomUpRule
{
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != '\u0014')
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
      if (c.getKind() == '\u0007')
      {
        JoinClause jc = (JoinClause) c;
        changed = pushInClauseList(jc.getClauses()) || changed;
        if (jc.getJoinKind() != JoinClause.LEFT_OUTER_JOIN)
        {
          int moved = pushLetsOutOfBranch(clauses, i, jc);
          i += moved;
          changed = changed || moved > 0;
        }
      }
      else if (c.getKind() == '\u0001' && pushLetIntoBranch(clauses, i))
      {
        --i;
        changed = true;
      }
    }
    return changed;
  }

  /**
   * Moves the let clauses of the branch that use no variable bound in it before the join clause
   * at position pos. Returns how many were moved.
   */
  private int pushLetsOutOfBranch (List<Clause> clauses, int pos, JoinClause jc)
  {
    List<Clause> branch = jc.getClauses();
    Set<Variable> bound = new HashSet<Variable>();
    int moved = 0;
    boolean loops = false;
    for (Clause c : branch)
      loops = loops || c.getKind() == '\0' || c.getKind() == '\u0007';
    for (int k = 0; loops && k < branch.size(); ++k)
    {
      Clause c = branch.get(k);
      if (c.getKind() == '\u0003')
        break;
      if (c.getKind() == '\u0001' && !usesAny(c.getFreeVariables(), bound))
      {
        branch.remove(k--);
        clauses.add(pos + moved++, c);
        continue;
      }
      CompilerTools.updateClauseListSchemaIncrementallyTopDown(c, bound, new HashSet<Variable>());
    }
    return moved;
  }

  /**
   * Moves the let clause at position pos to the end of the branch of the inner join before it,
   * if it depends on that branch alone. Returns whether it was moved.
   */
  private boolean pushLetIntoBranch (List<Clause> clauses, int pos)
  {
    Set<Variable> used = clauses.get(pos).getFreeVariables();
    for (int j = pos - 1; j >= 0; --j)
    {
      Clause c = clauses.get(j);
      char kind = c.getKind();
      if (kind == '\u0003' || kind == '\b')
        return false;
      if (kind != '\u0007')
      {
        if (usesAny(c.getOutputVariables(new HashSet<Variable>()), used))
          return false;
        continue;
      }

      JoinClause jc = (JoinClause) c;
      if (!usesAny(c.getOutputVariables(new HashSet<Variable>()), used))
        continue;
      if (jc.getJoinKind() != JoinClause.INNER_JOIN || j == 0
          || usesAny(CompilerTools.getClauseListSchema(clauses.subList(0, j)), used))
        return false;
      jc.getClauses().add(clauses.remove(pos));
      return true;
    }
    return false;
  }

  private static boolean usesAny (Iterable<Variable> vars, Set<Variable> used)
  {
    for (Variable v : vars)
      if (used.contains(v))
        return true;
    return false;
  }
}
