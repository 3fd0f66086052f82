package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.ForClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Moves a for clause that follows an inner join clause, and whose sequence uses variables of the
 * branch of the join and none bound before the join (after the leading let and where clauses),
 * into the branch: "C join[J] on c for $z in S" becomes "C join[J for $z in S] on c". The pairs
 * and their order stay the same, as the condition does not use $z.
 */
public class RulePushForClausesIntoJoins extends AbstractBottomUpRule
{
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);
    List<Clause> clauses = ((GeneralFLWGDORExpression) e).getClauses();
    boolean changed = false;
    Set<Variable> left = new LinkedHashSet<Variable>();
    boolean inLoop = false;
    // A join at k can only take a for clause from k + 1.
    for (int k = 0; k + 1 < clauses.size(); k++)
    {
      Clause c = clauses.get(k);
      if (c.getKind() == Clause.JOIN_CLAUSE && ((JoinClause) c).getJoinKind() == JoinClause.INNER_JOIN)
      {
        JoinClause jc = (JoinClause) c;
        Set<Variable> right = new LinkedHashSet<Variable>(CompilerTools.getClauseListSchema(jc.getClauses()));
        // Moves a run of for clauses. Each moved variable joins right, so a later for that reads
        // it may follow.
        while (k + 1 < clauses.size() && clauses.get(k + 1).getKind() == Clause.FOR_CLAUSE)
        {
          Expression seq = ((ForClause) clauses.get(k + 1)).getForVariable().getSequence();
          // The sequence must read a branch variable and none of left. Inside the branch the left
          // tuple is not available.
          if (!RuleInsertJoinsInFLWGDOR.usesAny(seq, right) || RuleInsertJoinsInFLWGDOR.usesAny(seq, left))
            break;
          // After the removal the next candidate is at k + 1 again.
          Clause f = clauses.remove(k + 1);
          jc.getClauses().add(f);
          f.getOutputVariables(right);
          changed = true;
        }
      }
      // left is updated after the join is handled, so the check above sees only variables before
      // the join. Leading let and where clauses are left out.
      inLoop |= c.getKind() != Clause.LET_CLAUSE && c.getKind() != Clause.WHERE_CLAUSE;
      if (inLoop)
        CompilerTools.updateClauseListSchemaIncrementallyTopDown(c, left, new ArrayList<Variable>());
    }
    return changed ? pass(0, e) : fail(1);
  }
}
