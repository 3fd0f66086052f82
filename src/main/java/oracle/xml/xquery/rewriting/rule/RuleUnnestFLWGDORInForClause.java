package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;

/**
 * Puts the clauses of a FLWGDOR expression that is the sequence of a for clause in front of
 * that for clause:
 * <pre>
 *   C1 for $x in (C2 return R) C3 return R1   becomes   C1 C2 for $x in R C3 return R1
 * </pre>
 * when C2 holds only for, let and where clauses, whose tuples keep their order, and the for
 * clause has neither a positional variable nor "allowing empty". A for clause on at most one
 * item becomes a let clause, evaluated only when used; so R must then raise no error.
 */
public class RuleUnnestFLWGDORInForClause extends AbstractTopDownRule
{
  /**
   * Rewrites only the first for clause that qualifies, then returns. fail(0) means e is not a
   * FLWGDOR; fail(1) means no for clause qualified.
   */
  @Override
  public Expression rewritePre (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);
    GeneralFLWGDORExpression outer = (GeneralFLWGDORExpression) e;
    List<GeneralFLWGDORExpression.Clause> clauses = outer.getClauses();
    for (int i = 0; i < clauses.size(); i++)
    {
      if (clauses.get(i).getKind() != GeneralFLWGDORExpression.Clause.FOR_CLAUSE)
        continue;
      GeneralFLWGDORExpression.ForClause fc = (GeneralFLWGDORExpression.ForClause) clauses.get(i);
      ForLetVariable v = fc.getForVariable();
      // A positional variable or "allowing empty" would see the inner tuples rather than the items
      // of R, so such clauses are left alone.
      if (fc.hasCountVariable() || v.isForAllowsEmpty()
          || v.getSequence().getExpressionKind() != Expression.FLWGDOR)
        continue;
      GeneralFLWGDORExpression inner = (GeneralFLWGDORExpression) v.getSequence();
      // When the static type of R holds at most one item, the for clause may become a let clause,
      // so R must raise no error.
      if (!hasOnlyForLetWhereClauses(inner)
          || (opData.getTypeChecker().returnType(inner.getReturn()).quantifier() <= XQueryType.QUANT_QUES
              && !RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(inner.getReturn())))
        continue;
      List<GeneralFLWGDORExpression.Clause> innerClauses = inner.getClauses();
      // Inserting at index i puts the inner clauses just before fc, which leaves i stale; hence
      // the immediate return.
      clauses.addAll(i, innerClauses);
      v.setSequence(inner.getReturn());
      outer.resetType();
      return pass(0, outer);
    }
    return fail(1);
  }

  /**
   * @return true if the FLWGDOR expression holds only for, let and where clauses
   */
  static boolean hasOnlyForLetWhereClauses (GeneralFLWGDORExpression flwgdor)
  {
    for (GeneralFLWGDORExpression.Clause c : flwgdor.getClauses())
    {
      switch (c.getKind())
      {
        case GeneralFLWGDORExpression.Clause.FOR_CLAUSE:
        case GeneralFLWGDORExpression.Clause.LET_CLAUSE:
        case GeneralFLWGDORExpression.Clause.WHERE_CLAUSE:
          break;
        default:
          return false;
      }
    }
    return true;
  }
}
