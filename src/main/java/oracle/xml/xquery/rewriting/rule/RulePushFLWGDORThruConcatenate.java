package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Pushes a FLWGDOR expression whose first clause iterates over a concatenation through the
 * concatenation:
 * <pre>
 *   for $x in (S1, S2) C return R   becomes   (for $x in S1 C return R, for $x in S2 C' return R')
 * </pre>
 * (C', R' copies with new variables), so each part can be unnested on its own. The tuples keep
 * their order when C holds only for, let and where clauses and the for clause has neither a
 * positional variable nor "allowing empty". It applies when a part of the concatenation is a
 * FLWGDOR expression, not to a mere list of values.
 */
public class RulePushFLWGDORThruConcatenate extends AbstractTopDownRule
{
  @Override
  public Expression rewritePre (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);
    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) e;
    List<GeneralFLWGDORExpression.Clause> clauses = flwgdor.getClauses();
    if (clauses.isEmpty() || clauses.get(0).getKind() != GeneralFLWGDORExpression.Clause.FOR_CLAUSE)
      return fail(1);
    GeneralFLWGDORExpression.ForClause fc = (GeneralFLWGDORExpression.ForClause) clauses.get(0);
    ForLetVariable v = fc.getForVariable();
    Expression seq = v.getSequence();
    // A positional variable would restart at 1 in each part: if S1 has 2 items, the first item of
    // S2 would get 1 instead of 3. With allowing empty, several empty parts would each yield a
    // tuple where the whole yields one.
    if (fc.hasCountVariable() || v.isForAllowsEmpty()
        || CompilerTools.getOperatorIfFirstOrderExpr(seq) != CompilerConstants.CONCATENATE)
      return fail(2);
    List<Expression> parts = new ArrayList<Expression>(((FirstOrderExpression) seq).getArguments());
    // With fewer than two parts nothing is split. A part that is a FLWGDOR is required so the
    // split pays off.
    if (parts.size() < 2 || !hasFLWGDOR(parts) || !RuleUnnestFLWGDORInForClause.hasOnlyForLetWhereClauses(flwgdor))
      return fail(3);

    List<Expression> results = new ArrayList<Expression>(parts.size());
    for (int i = 0; i < parts.size(); i++)
    {
      // The shared for variable gets each part's sequence in turn, and a copy is taken right
      // after. The last part uses the original expression, which saves one copy.
      v.setSequence(parts.get(i));
      // The sequence changed, so the cached type is dropped before copying.
      flwgdor.resetType();
      results.add(i == parts.size() - 1 ? flwgdor : flwgdor.copy());
    }
    Expression result = new FirstOrderExpression(e.getContext(), CompilerConstants.CONCATENATE, results);
    result.setSourceLocation(e.getSourceLocation());
    return pass(0, result);
  }

  private static boolean hasFLWGDOR (List<Expression> parts)
  {
    for (Expression p : parts)
      if (p.getExpressionKind() == Expression.FLWGDOR)
        return true;
    return false;
  }
}
