package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.ForClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.WhereClause;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Removes the condition "exists(r)" from the where clauses of a FLWGDOR that returns r and whose
 * items an aggregate (count, sum, avg, min, max) reads, directly or through a let variable used
 * only there: a tuple for which r is empty adds nothing to the sequence aggregated.
 * <pre>
 *   sum(for $o in $orders where exists($o/price) return $o/price)
 * becomes
 *   sum(for $o in $orders return $o/price)
 * </pre>
 * "exists($v)" of a for variable $v of the FLWGDOR, always true, is removed too.
 */
public class RuleEliminateWhereExistsInsideAggregate extends AbstractBottomUpRule
{
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    // The FLWGDOR may be wrapped in type matches or fn:data inside the aggregate's argument.
    if (isAggregate(e))
    {
      Expression arg = bypass(((FirstOrderExpression) e).getArguments().get(0));
      if (arg.getExpressionKind() == Expression.FLWGDOR && eliminate((GeneralFLWGDORExpression) arg))
        return pass(0, e);
      return fail(0);
    }
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(1);

    // a let variable, of the clauses or of a join branch, read only by aggregates
    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    List<LetClause> lets = new ArrayList<LetClause>();
    collectLetClauses(flwgdor.getClauses(), lets);
    boolean changed = false;
    for (LetClause lc : lets)
    {
      ForLetVariable v = lc.getLetVariable();
      Expression seq = bypass(v.getSequence());
      if (seq.getExpressionKind() != Expression.FLWGDOR)
        continue;
      boolean onlyAggregates = true;
      boolean used = false;
      // Every child is searched. A single read of v outside an aggregate makes n negative and
      // rules v out.
      for (Expression r : flwgdor.getChildren())
      {
        int n = countAggregateUses(r, v);
        onlyAggregates = onlyAggregates && n >= 0;
        used = used || n > 0;
      }
      // A variable that no aggregate reads is skipped.
      if (onlyAggregates && used)
        changed = eliminate((GeneralFLWGDORExpression) seq) || changed;
    }
    return changed ? pass(1, flwgdor) : fail(2);
  }

  private boolean eliminate (GeneralFLWGDORExpression flwgdor)
  {
    List<Clause> clauses = flwgdor.getClauses();
    List<Variable> forVars = new ArrayList<Variable>();
    for (Clause c : clauses)
    {
      char kind = c.getKind();
      if (kind == Clause.FOR_CLAUSE)
      {
        ForClause fc = (ForClause) c;
        // A count variable would number the tuples differently once where conditions are removed,
        // so the rewrite is refused.
        if (fc.hasCountVariable())
          return false;
        // A for variable that allows empty may be bound to "()", so exists on it is not always
        // true.
        if (!fc.getForVariable().isForAllowsEmpty())
          forVars.add(fc.getForVariable());
      }
      else if (kind != Clause.LET_CLAUSE && kind != Clause.WHERE_CLAUSE)
        return false;
    }

    Expression ret = flwgdor.getReturn();
    String retText = ret.toString();
    boolean changed = false;
    // The loop runs backwards so that removing a where clause does not shift the clauses still to
    // be visited.
    for (int i = clauses.size() - 1; i >= 0; --i)
    {
      if (clauses.get(i).getKind() != Clause.WHERE_CLAUSE)
        continue;
      WhereClause wc = (WhereClause) clauses.get(i);
      List<Expression> conds = CompilerTools.getConjunctiveConditionsFromExpression(wc.getExpression());
      List<Expression> stay = new ArrayList<Expression>();
      for (Expression cond : conds)
      {
        Expression x = null;
        if (CompilerTools.getOperatorIfFirstOrderExpr(cond) == CompilerConstants.EXISTS
            && ((FirstOrderExpression) cond).getArguments().size() == 1)
          x = ((FirstOrderExpression) cond).getArguments().get(0);
        // exists(r) is dropped when its argument prints like the return and reads the same free
        // variables.
        boolean always = x != null
            && ((x.getExpressionKind() == Expression.VARIABLE_REF && forVars.contains(((VariableRef) x).getVariable()))
                || (retText.equals(x.toString()) && ret.getFreeVariables().equals(x.getFreeVariables())));
        if (!always)
          stay.add(cond);
      }
      if (stay.size() == conds.size())
        continue;
      changed = true;
      // If every condition was removed, the whole clause goes. Otherwise the remaining conditions
      // are joined by and.
      if (stay.isEmpty())
        clauses.remove(i);
      else
        wc.setExpression(RuleInsertJoinsInFLWGDOR.and(wc.getExpression().getContext(), stay));
    }
    return changed;
  }

  private void collectLetClauses (List<Clause> clauses, List<LetClause> lets)
  {
    for (Clause c : clauses)
    {
      if (c.getKind() == Clause.LET_CLAUSE)
        lets.add((LetClause) c);
      else if (c.getKind() == Clause.JOIN_CLAUSE)
        collectLetClauses(((JoinClause) c).getClauses(), lets);
    }
  }

  /**
   * Counts the aggregates whose argument is the variable, or returns -1 if the variable is used
   * otherwise.
   */
  private int countAggregateUses (Expression e, Variable v)
  {
    if (e.getExpressionKind() == Expression.VARIABLE_REF)
      return CompilerTools.isVariableRef(e, v) ? -1 : 0;
    int uses = 0;
    List<Expression> children = e.getChildren();
    for (int i = 0; i < children.size(); ++i)
    {
      Expression child = children.get(i);
      // Only an aggregate's first child is its argument. A reference there, even through type
      // matches or fn:data, counts once. For example, sum(data($v)) + count($v) gives 2.
      int n = (i == 0 && isAggregate(e) && CompilerTools.isVariableRef(bypass(child), v))
          ? 1 : countAggregateUses(child, v);
      if (n < 0)
        return -1;
      uses += n;
    }
    return uses;
  }

  private boolean isAggregate (Expression e)
  {
    // An aggregate without arguments is not treated as one. This also guards the get(0) in
    // rewritePost.
    return CompilerTools.isAggregate(e) && !((FirstOrderExpression) e).getArguments().isEmpty();
  }

  /**
   * Sees through type matches and fn:data, which keep an empty sequence empty.
   */
  private Expression bypass (Expression e)
  {
    // Unwrapping repeats, so a type match around fn:data around E yields E.
    while (true)
    {
      e = CompilerTools.bypassTypeMatchExpr(e);
      if (CompilerTools.getOperatorIfFirstOrderExpr(e) != CompilerConstants.DATA
          || ((FirstOrderExpression) e).getArguments().size() != 1)
        return e;
      e = ((FirstOrderExpression) e).getArguments().get(0);
    }
  }
}
