/*
 * Pulls let clauses out of FLWGDOR expressions nested inside an outer FLWGDOR and moves them as
 * far out as their free variables allow. rewritePre walks the outer clause list with a growing set
 * of bound variables. For each clause it searches the clause's let sequences, where condition,
 * group-by expressions or order-by expressions, and inserts any movable nested let clauses just
 * before that clause. Movable nested let clauses found in the return expression are appended after
 * the last clause. The search skips any child that is an IF expression.
 */
package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

public class RuleMoveLetClausesAsFarOutAsPossible extends AbstractTopDownRule
{
  public RuleMoveLetClausesAsFarOutAsPossible ()
  {
  }

  public Expression rewritePre (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);

    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;

    boolean transformationHappened = moveLetClausesInClauseList(flwgdor.getClauses(), flwgdor.getFreeVariables());

    List extractedLetClauses = new ArrayList();
    // The bound set here is the return's own free variables. A nested let in the return therefore
    // moves only if it uses nothing bound inside the return itself.
    findLetClauses(extractedLetClauses, flwgdor.getReturn(), flwgdor.getReturn().getFreeVariables());
    if (!extractedLetClauses.isEmpty())
      transformationHappened = true;
    flwgdor.getClauses().addAll(extractedLetClauses);

    // Returns pass(0) if at least one let clause moved, whether from the clause list or from the
    // return, and fail(1) otherwise.
    return transformationHappened ? pass(0, flwgdor) : fail(1);
  }

  private boolean moveLetClausesInClauseList (List clauses, Collection<Variable> staticallyBound)
  {
    boolean transformationHappened = false;
    // Works on a copy, so adding the variables of extracted lets never touches the caller's
    // collection of free variables.
    Set bound = new HashSet(staticallyBound);
    List extractedLetClauses = new ArrayList();
    for (int i = 0; i < clauses.size(); ++i)
    {
      GeneralFLWGDORExpression.Clause c = (GeneralFLWGDORExpression.Clause) clauses.get(i);

      if (c.getKind() == GeneralFLWGDORExpression.Clause.LET_CLAUSE)
        findLetClauses(extractedLetClauses, ((GeneralFLWGDORExpression.LetClause) c).getLetVariable().getSequence(), bound);
      else if (c.getKind() == GeneralFLWGDORExpression.Clause.WHERE_CLAUSE)
        findLetClauses(extractedLetClauses, ((GeneralFLWGDORExpression.WhereClause) c).getExpression(), bound);
      else if (c.getKind() == GeneralFLWGDORExpression.Clause.GROUPBY_CLAUSE)
      {
        GeneralFLWGDORExpression.GroupbyClause gby = (GeneralFLWGDORExpression.GroupbyClause) c;
        for (ForLetVariable fv : gby.getGroupbyVariables())
          findLetClauses(extractedLetClauses, fv.getSequence(), bound);
        for (ForLetVariable fv : gby.getFuncDepVariables())
          findLetClauses(extractedLetClauses, fv.getSequence(), bound);
        List inExprs = gby.getPartitionVariable().getInputExpressions();
        // Scans the partition inputs from last to first, and extracted clauses are appended in the
        // order they are found. Clauses pulled from these inputs therefore land in that reversed
        // input order.
        for (int j = inExprs.size() - 1; j >= 0; --j)
          findLetClauses(extractedLetClauses, (Expression) inExprs.get(j), bound);
      }
      else if (c.getKind() == GeneralFLWGDORExpression.Clause.ORDERBY_CLAUSE)
      {
        GeneralFLWGDORExpression.OrderbyClause ob = (GeneralFLWGDORExpression.OrderbyClause) c;
        List orderingExprs = ob.getOrderingExpressions();
        for (int j = orderingExprs.size() - 1; j >= 0; --j)
          findLetClauses(extractedLetClauses, (Expression) orderingExprs.get(j), bound);
      }

      // Inserting at i shifts clause c forward by the number of inserted clauses, and the i +=
      // size step keeps i on c. For example, with c at index 2 and two extracted lets, the lets go
      // to 2 and 3, c moves to 4, i becomes 4, and the loop then continues at 5.
      if (!extractedLetClauses.isEmpty())
      {
        transformationHappened = true;
        clauses.addAll(i, extractedLetClauses);
        // Adding the moved lets' variables to bound lets later clauses pull out nested lets that
        // depend on them.
        bound.addAll(getVariables(extractedLetClauses));
        i += extractedLetClauses.size();
        extractedLetClauses.clear();
      }

      // This call runs after c's own extraction, so whatever it adds to bound for c is seen only
      // by later clauses.
      CompilerTools.updateClauseListSchemaIncrementallyTopDown(c, bound, staticallyBound);
    }

    return transformationHappened;
  }

  /**
   * The cast to LetClause holds because the only lists passed in are filled by findLetClauses,
   * which adds let clauses only.
   */
  private List<Variable> getVariables (List<GeneralFLWGDORExpression.Clause> clauses)
  {
    if (clauses.isEmpty())
      return new ArrayList();

    List vars = new ArrayList();
    for (GeneralFLWGDORExpression.LetClause lc : (List<GeneralFLWGDORExpression.LetClause>) (List) clauses)
      vars.add(lc.getLetVariable());
    return vars;
  }

  /**
   * Recurses into children first, so deeper FLWGDORs give up their lets before the enclosing one
   * is examined. It then walks this FLWGDOR's clauses from last to first, so removing by index
   * never shifts an unvisited entry. As a result, lets from one FLWGDOR are appended in reverse of
   * their source order.
   */
  private void findLetClauses (List<GeneralFLWGDORExpression.Clause> clausesToAppend, Expression e, Set<Variable> bound)
  {
    for (Expression child : e.getChildren())
      if (child.getExpressionKind() != Expression.IF)
        findLetClauses(clausesToAppend, child, bound);

    if (e.getExpressionKind() != Expression.FLWGDOR)
      return;

    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    List clauses = flwgdor.getClauses();
    for (int i = clauses.size() - 1; i >= 0; --i)
    {
      GeneralFLWGDORExpression.Clause c = (GeneralFLWGDORExpression.Clause) clauses.get(i);
      if (c.getKind() == GeneralFLWGDORExpression.Clause.LET_CLAUSE)
      {
        GeneralFLWGDORExpression.LetClause lc = (GeneralFLWGDORExpression.LetClause) c;
        Set fv = lc.getFreeVariables();
        // A let with no free variables stays where it is. So does a let that uses a variable bound
        // inside the same nested FLWGDOR, because that variable is never in bound.
        if (!fv.isEmpty() && bound.containsAll(fv))
        {
          clauses.remove(i);
          clausesToAppend.add(lc);
        }
      }
    }
  }

}
