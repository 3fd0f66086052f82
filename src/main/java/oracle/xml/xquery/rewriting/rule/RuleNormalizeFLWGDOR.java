/*
 * Normalizes a FLWGDOR's clause list and, where possible, replaces the FLWGDOR with a simpler
 * expression. Each run of adjacent where clauses is merged into one where clause whose condition
 * ANDs their conjuncts. Order-by clauses are removed while only lets and order-bys have been seen
 * from the front. If no clauses remain, the return expression replaces the FLWGDOR. If the only
 * remaining clause is a where clause, the FLWGDOR becomes if (condition) then return else the
 * empty sequence.
 */
package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.xdbc.Context;

public class RuleNormalizeFLWGDOR extends AbstractTopDownRule
{
  public RuleNormalizeFLWGDOR ()
  {
  }

  public Expression rewritePre (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);

    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    boolean changed = normalizeWhereClauses(flwgdor);
    // The call comes first in the expression so it runs even when changed is already true.
    changed = eliminateUselessOrderbyClauses(flwgdor) || changed;

    List clauses = flwgdor.getClauses();
    Expression retExpr = flwgdor.getReturn();

    if (clauses.isEmpty())
      return pass(0, retExpr); // flwgdor is disposed

    if (clauses.size() == 1)
    {
      GeneralFLWGDORExpression.Clause c = (GeneralFLWGDORExpression.Clause) clauses.get(0);
      if (c.getKind() == GeneralFLWGDORExpression.Clause.WHERE_CLAUSE)
      {
        GeneralFLWGDORExpression.WhereClause wc = (GeneralFLWGDORExpression.WhereClause) c;
        IfThenElseExpression ife = new IfThenElseExpression(flwgdor.getContext(), wc.getExpression(), retExpr,
                CompilerTools.generateEmptySeqExpr(e.getContext()));
        ife.setSourceLocation(e.getSourceLocation());
        return pass(1, ife); // flwgdor is disposed
      }
    }

    return changed ? pass(2, flwgdor) : fail(1);
  }

  /**
   * Example: [let, orderby, for, orderby] becomes [let, for, orderby]. Scanning stops at the first
   * clause that is neither let nor order-by. After a removal, i is decremented so the clause that
   * shifted into index i is not skipped.
   */
  private boolean eliminateUselessOrderbyClauses (GeneralFLWGDORExpression flwgdor)
  {
    List clauses = flwgdor.getClauses();
    boolean changed = false;
    for (int i = 0; i < clauses.size(); ++i)
    {
      GeneralFLWGDORExpression.Clause c = (GeneralFLWGDORExpression.Clause) clauses.get(i);
      if (c.getKind() == GeneralFLWGDORExpression.Clause.ORDERBY_CLAUSE)
      {
        clauses.remove(i);
        --i;
        changed = true;
      }
      else if (c.getKind() != GeneralFLWGDORExpression.Clause.LET_CLAUSE)
        return changed;
    }
    return changed;
  }

  /**
   * Walks backward, with whereSectionEndIndex marking the last index of the current run of where
   * clauses, or -1 when no run is open. Example: [for, where, where, let, where]. At i=4 the end
   * becomes 4. At i=3, reduce(4,4) changes nothing. At i=2 the end becomes 2, and at i=0,
   * reduce(1,2) merges the two middle clauses.
   */
  private boolean normalizeWhereClauses (GeneralFLWGDORExpression flwgdor)
  {
    List clauses = flwgdor.getClauses();
    boolean changed = false;
    int whereSectionEndIndex = -1;
    for (int i = clauses.size() - 1; i >= 0; --i)
    {
      if (whereSectionEndIndex < 0)
      {
        GeneralFLWGDORExpression.Clause c = (GeneralFLWGDORExpression.Clause) clauses.get(i);
        if (c.getKind() == GeneralFLWGDORExpression.Clause.WHERE_CLAUSE)
          whereSectionEndIndex = i;
      }
      else // we are past some kind of where clause
      {
        GeneralFLWGDORExpression.Clause c = (GeneralFLWGDORExpression.Clause) clauses.get(i);
        if (c.getKind() != GeneralFLWGDORExpression.Clause.WHERE_CLAUSE)
          changed = reduceWhereClauses(flwgdor.getContext(), clauses, i + 1, whereSectionEndIndex) || changed;
      }

      if (((GeneralFLWGDORExpression.Clause) clauses.get(i)).getKind() != GeneralFLWGDORExpression.Clause.WHERE_CLAUSE)
        whereSectionEndIndex = -1;
    }
    // Handles a run of where clauses that reaches the start of the list, where no earlier
    // non-where clause triggers the merge.
    if (whereSectionEndIndex >= 0)
      changed = reduceWhereClauses(flwgdor.getContext(), clauses, 0, whereSectionEndIndex) || changed;
    return changed;
  }

  private boolean reduceWhereClauses (Context cxt, List clauses, int first, int last)
  {
    // A run of one where clause is left unchanged and reports no change.
    if (first == last)
      return false;

    List whereExprs = new ArrayList();
    for (int i = first; i <= last; ++i)
    {
      Expression e = ((GeneralFLWGDORExpression.WhereClause) clauses.get(i)).getExpression();
      // Conjunctions are flattened so the merged condition is one flat AND chain. If no conjuncts
      // are returned, the whole expression is kept as a single term.
      List ce = CompilerTools.getConjunctiveConditionsFromExpression(e);
      if (ce == null)
        whereExprs.add(e);
      else
        whereExprs.addAll(ce);
    }

    // Removes from last down to first so the remaining indices in the range stay valid.
    for (int i = last; i >= first; --i)
      clauses.remove(i);

    // Builds a left-nested chain. For example, where (A and B) followed by where C gives terms [A,
    // B, C] and the condition (A and B) and C.
    Expression cond = (Expression) whereExprs.get(0);
    for (int i = 1; i < whereExprs.size(); ++i)
      cond = CompilerTools.buildBinaryOpExpr(cxt, cond, CompilerConstants.AND, (Expression) whereExprs.get(i));
    clauses.add(first, new GeneralFLWGDORExpression.WhereClause(cond));
    return true;
  }

}
