package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.ForClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.tokens.BasicTokenFactory;

/**
 * A let clause after a loop whose value is a FLWGDOR expression that loops over a sequence
 * independent of the loop and relates its items to the variables of the loop (a join inside the
 * let) becomes a left outer join clause whose branch is the let clause:
 * <pre>
 *   C let $m := (for $y in S ... return r) D
 * </pre>
 * becomes "C joinLO[let $m := (for $y in S ... return r)] on true() D". Each tuple of C keeps its
 * one binding of $m, also when no item of S matches; the join passes the tuples of C to the
 * branch.
 */
public class RuleReplaceJoinInsideLetWithOuterJoin extends AbstractBottomUpRule
{
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);
    List<Clause> clauses = ((GeneralFLWGDORExpression) e).getClauses();
    Set<Variable> left = new LinkedHashSet<Variable>();
    boolean inLoop = false;
    for (int k = 0; k < clauses.size(); k++)
    {
      Clause c = clauses.get(k);
      // A let before the first loop runs once anyway; only one after a loop can hold a join.
      if (inLoop && c.getKind() == Clause.LET_CLAUSE && isJoinInside(((LetClause) c).getLetVariable().getSequence(), left))
      {
        List<Clause> branch = new ArrayList<Clause>();
        branch.add(c);
        // The condition is true(): the branch itself relates $m to the tuple, and the outer join
        // keeps each tuple of C.
        clauses.set(k, new JoinClause(branch,
            new ConstantExpression(e.getContext(), BasicTokenFactory.INSTANCE.createBoolean(true)),
            JoinClause.LEFT_OUTER_JOIN));
        // Only the first matching let is replaced in one call.
        return pass(0, e);
      }
      // From the first clause that is neither let nor where on, every clause counts as inside the
      // loop.
      inLoop |= c.getKind() != Clause.LET_CLAUSE && c.getKind() != Clause.WHERE_CLAUSE;
      // left collects the variables bound from that clause on, including it; isJoinInside tests
      // against these.
      if (inLoop)
        CompilerTools.updateClauseListSchemaIncrementallyTopDown(c, left, new ArrayList<Variable>());
    }
    return fail(1);
  }

  /**
   * Whether the expression is a FLWGDOR expression whose first clause is a for clause over a
   * sequence that uses none of the variables of the loop, while the expression uses some.
   */
  private static boolean isJoinInside (Expression value, Set<Variable> left)
  {
    if (value.getExpressionKind() != Expression.FLWGDOR)
      return false;
    List<Clause> inner = ((GeneralFLWGDORExpression) value).getClauses();
    // The first sequence must not use a loop variable, or it isn't independent; the whole value
    // must use one, or it relates nothing.
    return !inner.isEmpty() && inner.get(0).getKind() == Clause.FOR_CLAUSE
      && !RuleInsertJoinsInFLWGDOR.usesAny(((ForClause) inner.get(0)).getForVariable().getSequence(), left)
      && RuleInsertJoinsInFLWGDOR.usesAny(value, left);
  }
}
