package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * In the argument of fn:exists or fn:empty only the existence of a tuple counts, not how many
 * there are; a for clause whose variable is not used afterwards then only asks whether its
 * sequence is empty, and becomes a condition:
 * <pre>
 *   exists(C1 for $x in S C2 return R)   becomes   exists(C1 where exists(S) C2 return R)
 * </pre>
 * when $x (and its positional variable) is not used in C2 and R, and the clauses are for, let
 * and where clauses. Only the first item of S is then read: S must be free of errors, or each
 * tuple must give a result (C2 only let clauses, R never empty and free of errors), so the
 * items after the first were not read before either. The condition can then be hoisted or
 * evaluated. The for clause stays when C2 binds a variable to an expression that may raise an
 * error and then has a where clause: the conditions of that where clause that do not use the
 * variable are evaluated first, once per tuple of the for clause.
 */
public class RuleMinimizeForClausesInFLWGDOR extends AbstractTopDownRule
{
  @Override
  public Expression rewritePre (OptimizerData opData, Expression e)
  {
    // Only for exists and empty does the number of tuples not matter.
    if (!RuleEliminateArgumentOfExistsEmpty.isExistsOrEmpty(e))
      return fail(0);
    Expression arg = ((FirstOrderExpression) e).getArguments().get(0);
    if (arg.getExpressionKind() != Expression.FLWGDOR)
      return fail(1);
    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) arg;
    // The reasoning above covers only for, let and where clauses.
    if (!RuleUnnestFLWGDORInForClause.hasOnlyForLetWhereClauses(flwgdor))
      return fail(2);
    List<GeneralFLWGDORExpression.Clause> clauses = flwgdor.getClauses();
    for (int i = 0; i < clauses.size(); i++)
    {
      if (clauses.get(i).getKind() != GeneralFLWGDORExpression.Clause.FOR_CLAUSE)
        continue;
      GeneralFLWGDORExpression.ForClause fc = (GeneralFLWGDORExpression.ForClause) clauses.get(i);
      ForLetVariable v = fc.getForVariable();
      // The for clause disappears, so neither its variable nor its positional variable may be used
      // after it. With allowing empty it gives a tuple even for an empty sequence, which exists(S)
      // would not.
      if (v.isForAllowsEmpty() || isUsedAfter(flwgdor, i, v) || hasWhereAfterErrorAfter(clauses, i)
          || (fc.hasCountVariable() && isUsedAfter(flwgdor, i, fc.getCountVariable())))
        continue;
      Expression seq = v.getSequence();
      // Reading only the first item of S requires S to be free of errors, or each tuple to end in
      // a result.
      if (!RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(seq) && !givesResult(flwgdor, i, opData.getTypeChecker()))
        continue;
      Expression cond = new FirstOrderExpression(seq.getContext(), CompilerConstants.EXISTS, seq);
      cond.setSourceLocation(seq.getSourceLocation());
      // The where clause lets each tuple before it through once if S has an item, instead of once
      // per item.
      clauses.set(i, new GeneralFLWGDORExpression.WhereClause(cond));
      // The FLWGDOR now gives fewer tuples, so its type is computed again.
      flwgdor.resetType();
      // One for clause is rewritten per pass, and a later pass handles the others.
      return pass(0, e);
    }
    return fail(3);
  }

  /**
   * @return true if every tuple that reaches the clause after position i gives a non-empty
   *         result without errors: only let clauses follow, and the return is such
   */
  private static boolean givesResult (GeneralFLWGDORExpression flwgdor, int i, TypeChecker tc)
  {
    List<GeneralFLWGDORExpression.Clause> clauses = flwgdor.getClauses();
    for (int j = i + 1; j < clauses.size(); j++)
      if (clauses.get(j).getKind() != GeneralFLWGDORExpression.Clause.LET_CLAUSE)
        return false;
    Expression ret = flwgdor.getReturn();
    return RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(ret) && RuleEliminateArgumentOfExistsEmpty.isNeverEmpty(ret, tc);
  }

  /**
   * @return true if a for or let clause after position i binds an expression that may raise an
   *         error and a where clause follows it
   */
  private static boolean hasWhereAfterErrorAfter (List<GeneralFLWGDORExpression.Clause> clauses, int i)
  {
    boolean error = false;
    for (int j = i + 1; j < clauses.size(); j++)
    {
      GeneralFLWGDORExpression.Clause c = clauses.get(j);
      // A where clause before the first clause that may raise an error does not count, so this
      // check comes before error is updated.
      if (c.getKind() == GeneralFLWGDORExpression.Clause.WHERE_CLAUSE && error)
        return true;
      // The conditions of a where clause do not set the flag themselves.
      if (c.getKind() != GeneralFLWGDORExpression.Clause.WHERE_CLAUSE)
        for (Expression ce : c.getExpressions())
          error |= !RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(ce);
    }
    return false;
  }

  private static boolean isUsedAfter (GeneralFLWGDORExpression flwgdor, int i, Variable v)
  {
    List<GeneralFLWGDORExpression.Clause> clauses = flwgdor.getClauses();
    for (int j = i + 1; j < clauses.size(); j++)
      for (Expression ce : clauses.get(j).getExpressions())
        if (ce.computeOccurences(v, 1) > 0)
          return true;
    // Uses in where clauses count too, since the expressions of every clause after position i are
    // scanned.
    return flwgdor.getReturn().computeOccurences(v, 1) > 0;
  }
}
