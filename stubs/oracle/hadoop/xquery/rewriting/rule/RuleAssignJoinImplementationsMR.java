/*
 * Stand-in for the rule of the same name in the map-reduce connector (not available here).
 * Gives each join clause that has none an implementation: an index join ("index-cpp") when the
 * condition is a conjunction of equalities between a key of the left side and a key of the joined
 * branch, a nested loop over parameters ("nl-cpp") when the branch uses variables bound before it
 * in a loop, else a nested loop ("nl"). The parameterized implementations start with no
 * parameters; the translation of join clauses passes the left tuple.
 */
package oracle.hadoop.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.JoinClause.JoinImpl;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.rewriting.rule.RuleTranslateJoinClauses;

public class RuleAssignJoinImplementationsMR extends AbstractBottomUpRule
{
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);
    return assign(((GeneralFLWGDORExpression) e).getClauses()) ? pass(0, e) : fail(1);
  }

  private static boolean assign (List<Clause> clauses)
  {
    boolean changed = false;
    // variables bound by the clauses from the first loop on
    Set<Variable> bound = new LinkedHashSet<Variable>();
    boolean inLoop = false;
    for (Clause c : clauses)
    {
      if (c.getKind() == Clause.JOIN_CLAUSE)
      {
        JoinClause jc = (JoinClause) c;
        changed |= assign(jc.getClauses());
        if (jc.getImplementation() == null)
        {
          jc.setImplementation(choose(jc, bound));
          if (jc.getImplementation() != JoinImpl.NL)
            jc.setParameters(new ArrayList<JoinClause.Parameter>());
          changed = true;
        }
      }
      inLoop |= c.getKind() != Clause.LET_CLAUSE && c.getKind() != Clause.WHERE_CLAUSE;
      if (inLoop)
        CompilerTools.updateClauseListSchemaIncrementallyTopDown(c, bound, new ArrayList<Variable>());
    }
    return changed;
  }

  private static JoinImpl choose (JoinClause jc, Set<Variable> left)
  {
    List<Variable> right = CompilerTools.getClauseListSchema(jc.getClauses());
    if (!RuleTranslateJoinClauses.getIndexPairs(jc.getJoinExpression(), left, right).isEmpty())
      return JoinImpl.INDEX_CPP;
    Expression branch = new GeneralFLWGDORExpression(jc.getJoinExpression().getContext(), jc.getClauses(),
        new ConstantExpression(jc.getJoinExpression().getContext(), CompilerConstants.INTEGER_1));
    for (Variable v : branch.getFreeVariables())
    {
      if (left.contains(v))
        return JoinImpl.NL_CPP;
    }
    return JoinImpl.NL;
  }
}
