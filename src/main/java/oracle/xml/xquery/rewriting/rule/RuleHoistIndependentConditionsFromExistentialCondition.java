package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Hoists a condition that uses none of the variables of a FLWGDOR expression out of the
 * argument of fn:exists or fn:empty:
 * <pre>
 *   exists(C where ... and P L return R)   becomes   exists(C where ... L return R) and P
 *   empty(C where ... and P L return R)    becomes   empty(C where ... L return R) or not(P)
 * </pre>
 * P is the last condition of the only where clause, C for clauses over error free sequences and
 * let clauses, L let clauses, the other conditions and R are free of errors, and R is never
 * empty. The remaining argument is then non-empty exactly when a tuple reaches P, so P is
 * evaluated, and raises its errors, exactly when it was before, and no other part raises an
 * error that the tuples P rejected would have raised.
 */
public class RuleHoistIndependentConditionsFromExistentialCondition extends AbstractTopDownRule
{
  @Override
  public Expression rewritePre (OptimizerData opData, Expression e)
  {
    if (!RuleEliminateArgumentOfExistsEmpty.isExistsOrEmpty(e))
      return fail(0);
    FirstOrderExpression call = (FirstOrderExpression) e;
    Expression arg = call.getArguments().get(0);
    if (arg.getExpressionKind() != Expression.FLWGDOR)
      return fail(1);
    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) arg;
    // The return must be error free and never empty, so the argument is non-empty exactly when a
    // tuple gets past the where clause.
    if (!RuleUnnestFLWGDORInForClause.hasOnlyForLetWhereClauses(flwgdor)
        || !RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(flwgdor.getReturn())
        || !RuleEliminateArgumentOfExistsEmpty.isNeverEmpty(flwgdor.getReturn(), opData.getTypeChecker()))
      return fail(2);

    // the only where clause: before it for clauses over error free sequences and lets, after it lets
    List<GeneralFLWGDORExpression.Clause> clauses = flwgdor.getClauses();
    // Index of the where clause; -1 while none has been seen.
    int w = -1;
    for (int i = 0; i < clauses.size(); i++)
    {
      GeneralFLWGDORExpression.Clause c = clauses.get(i);
      if (c.getKind() == GeneralFLWGDORExpression.Clause.WHERE_CLAUSE)
      {
        // With two where clauses, the tuples reaching P are no longer those that pass a single
        // where.
        if (w >= 0)
          return fail(3);
        w = i;
      }
      else if (c.getKind() == GeneralFLWGDORExpression.Clause.FOR_CLAUSE
               && (w >= 0 || !RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(((GeneralFLWGDORExpression.ForClause) c).getForVariable().getSequence())))
        return fail(4);
    }
    if (w < 0)
      return fail(5);

    GeneralFLWGDORExpression.WhereClause wc = (GeneralFLWGDORExpression.WhereClause) clauses.get(w);
    // A list of its own, so removing P leaves the list returned by the call untouched.
    List<Expression> conds = new ArrayList<Expression>(CompilerTools.getConjunctiveConditionsFromExpression(wc.getExpression()));
    // P is the last conjunct: in where a and b and P, the conditions a and b stay.
    Expression p = conds.remove(conds.size() - 1);
    Set<Variable> bound = new HashSet<Variable>(flwgdor.getSecondOrderVariables());
    // P must use no variable bound by the FLWGDOR, or it cannot be evaluated outside it.
    if (!Collections.disjoint(p.getFreeVariables(), bound))
      return fail(6);
    // The remaining conditions now also run for the tuples that P rejected, so they must raise no
    // error.
    for (Expression cond : conds)
      if (!RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(cond))
        return fail(7);

    // A where clause holding only P goes away; one remaining condition stands alone; several are
    // joined again with and.
    if (conds.isEmpty())
      clauses.remove(w);
    else if (conds.size() == 1)
      wc.setExpression(conds.get(0));
    else
      wc.setExpression(CompilerTools.generateExpression(wc.getExpression().getContext(), conds,
                                                        Collections.nCopies(conds.size() - 1, CompilerConstants.AND)));
    flwgdor.resetType();
    // With no clauses left, only the return remains as the argument.
    call.setArgument(0, clauses.isEmpty() ? flwgdor.getReturn() : flwgdor);
    call.resetType();

    Expression result;
    // exists(...) and P, or empty(...) or not(P): P is evaluated only after the call, as it was
    // only for tuples reaching it.
    if (RuleEliminateArgumentOfExistsEmpty.isFnCall(call, "exists"))
      result = new FirstOrderExpression(e.getContext(), CompilerConstants.AND, call, p);
    else
      result = new FirstOrderExpression(e.getContext(), CompilerConstants.OR, call,
                                        new FirstOrderExpression(p.getContext(), CompilerConstants.NOT, p));
    result.setSourceLocation(e.getSourceLocation());
    return pass(0, result);
  }
}
