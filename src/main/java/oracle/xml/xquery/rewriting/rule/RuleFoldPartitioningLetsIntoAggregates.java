package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.GroupbyClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Folds a partitioning let, a let clause after a group by that reads the partition of the group,
 * into the aggregates (count, sum, avg, min, max) that are its only uses:
 * <pre>
 *   group by ... with $p(partition of $w) let $w := for $t in $p return get-field-value($t, 0)
 *   let $c := count($w)
 * becomes
 *   group by ... with $p(partition of $w)
 *   let $c := count(for $t in $p return get-field-value($t, 0))
 * </pre>
 * so each aggregate reads the partition directly. Only aggregates in the clauses that run group
 * by group (the for, let and where clauses up to the next other clause) are folded.
 */
public class RuleFoldPartitioningLetsIntoAggregates extends AbstractBottomUpRule
{
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);

    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    List<Clause> clauses = flwgdor.getClauses();
    Variable partition = null;
    boolean changed = false;
    next:
    for (int i = 0; i < clauses.size(); ++i)
    {
      Clause c = clauses.get(i);
      if (c.getKind() == Clause.GROUPBY_CLAUSE)
        partition = ((GroupbyClause) c).getPartitionVariable();
      if (c.getKind() != Clause.LET_CLAUSE || partition == null)
        continue;

      ForLetVariable v = ((LetClause) c).getLetVariable();
      if (!v.getSequence().usesVariable(partition))
        continue;
      // the partition is read group by group, up to the first clause other than for, let and
      // where; the let variable may be used after it, the partition not
      int m = i + 1;
      while (m < clauses.size() && "\0\u0001\u0002".indexOf(clauses.get(m).getKind()) >= 0)
        ++m;
      List<Expression> rest = flwgdor.getChildren(i + 1);
      List<Expression> after = flwgdor.getChildren(m);
      if (m < clauses.size() && !after.isEmpty())
        rest = rest.subList(0, rest.size() - after.size());
      if (m < clauses.size())
        for (Expression a : after)
          if (a.usesVariable(v))
            continue next;
      int uses = 0;
      for (Expression r : rest)
      {
        int n = countAggregateUses(r, v);
        if (n < 0)
        {
          uses = 0;
          break;
        }
        uses += n;
      }
      if (uses == 0)
        continue;

      clauses.remove(i--);
      Expression[] seq = { v.getSequence() };
      for (Expression r : rest)
        fold(r, v, seq);
      changed = true;
    }
    return changed ? pass(0, flwgdor) : fail(1);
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
      if (i == 0 && CompilerTools.isAggregate(e) && CompilerTools.isVariableRef(child, v))
      {
        ++uses;
        continue;
      }
      int n = countAggregateUses(child, v);
      if (n < 0)
        return -1;
      uses += n;
    }
    return uses;
  }

  /**
   * Replaces the variable in the aggregates with its expression, a copy after the first use.
   */
  private void fold (Expression e, Variable v, Expression[] seq)
  {
    List<Expression> children = e.getChildren();
    for (int i = 0; i < children.size(); ++i)
    {
      Expression child = children.get(i);
      if (i == 0 && CompilerTools.isAggregate(e) && CompilerTools.isVariableRef(child, v))
      {
        ((FirstOrderExpression) e).setArgument(0, seq[0]);
        seq[0] = seq[0].copy(new Substitution());
      }
      else
        fold(child, v, seq);
    }
  }
}
