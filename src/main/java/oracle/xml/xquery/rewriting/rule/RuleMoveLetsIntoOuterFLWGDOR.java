/*
 * Bottom-up rule that, for every let clause in a FLWGDOR whose sequence is itself a FLWGDOR,
 * hoists that inner FLWGDOR's let clauses into the outer clause list. Only inner lets whose
 * sequence's free variables are all bound at the outer let are hoisted, and they are placed just
 * before it in their original order. Join clauses are searched recursively, and a bound set grows
 * as the outer clause list is walked.
 */
package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

public class RuleMoveLetsIntoOuterFLWGDOR extends AbstractBottomUpRule
{
  public RuleMoveLetsIntoOuterFLWGDOR ()
  {
  }

  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);

    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    findTargetFLWGDORAndMoveLetsInClauseList(flwgdor.getClauses(), flwgdor.getFreeVariables());

    // Passes with a null expression whether or not any clause moved; the FLWGDOR is changed in
    // place.
    return pass(0, null);
  }

  private void findTargetFLWGDORAndMoveLetsInClauseList (List<GeneralFLWGDORExpression.Clause> clauses, Collection<Variable> staticallyBound)
  {
    Set bound = new HashSet(staticallyBound);
    for (int i = 0; i < clauses.size(); ++i)
    {
      GeneralFLWGDORExpression.Clause c = clauses.get(i);
      if (c.getKind() == GeneralFLWGDORExpression.Clause.LET_CLAUSE)
      {
        List extractedClauses = new ArrayList();
        fetchLetClausesFromTargetFLWGDOR((GeneralFLWGDORExpression.LetClause) c, extractedClauses, bound);
        if (!extractedClauses.isEmpty())
        {
          // Inserting before c shifts it forward, and the i += size step keeps i on c so the next
          // iteration visits the clause after it. The schema of the hoisted clauses joins bound so
          // later outer lets can hoist inner lets that use them.
          clauses.addAll(i, extractedClauses);
          i += extractedClauses.size();
          bound.addAll(CompilerTools.getClauseListSchema(extractedClauses));
        }
      }
      else if (c.getKind() == GeneralFLWGDORExpression.Clause.JOIN_CLAUSE)
      {
        GeneralFLWGDORExpression.JoinClause jc = (GeneralFLWGDORExpression.JoinClause) c;
        // Recursion into the join uses staticallyBound rather than the current bound set. Inside
        // the join, only the outer FLWGDOR's free variables and the join's own clauses count as
        // bound.
        findTargetFLWGDORAndMoveLetsInClauseList(jc.getClauses(), staticallyBound);
      }

      CompilerTools.updateClauseListSchemaIncrementallyTopDown(c, bound, staticallyBound);
    }
  }

  /**
   * Only looks one level down: the let's sequence must itself be a FLWGDOR, or nothing is
   * extracted.
   */
  private void fetchLetClausesFromTargetFLWGDOR (GeneralFLWGDORExpression.LetClause clauseRef, List<GeneralFLWGDORExpression.Clause> extractedClauses, Set<Variable> bound)
  {
    Expression e = clauseRef.getLetVariable().getSequence();
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return;

    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    List clauses = flwgdor.getClauses();
    // Walks backward so removal by index is safe. For example, if inner lets $a then $b both
    // qualify, they are collected as [$b, $a], and the reverse below restores [$a, $b].
    for (int i = clauses.size() - 1; i >= 0; --i)
    {
      GeneralFLWGDORExpression.Clause c = (GeneralFLWGDORExpression.Clause) clauses.get(i);
      if (c.getKind() == GeneralFLWGDORExpression.Clause.LET_CLAUSE)
      {
        GeneralFLWGDORExpression.LetClause lc = (GeneralFLWGDORExpression.LetClause) c;
        // The test uses the free variables of the let's sequence. A let with a constant sequence,
        // whose free-variable set is empty, is never hoisted.
        Set fv = lc.getLetVariable().getSequence().getFreeVariables();
        if (!fv.isEmpty() && bound.containsAll(fv))
        {
          extractedClauses.add(lc);
          clauses.remove(i);
        }
      }
    }

    if (extractedClauses.size() > 1)
      Collections.reverse(extractedClauses); // reverse to regain the original order of the clause list
  }


}
