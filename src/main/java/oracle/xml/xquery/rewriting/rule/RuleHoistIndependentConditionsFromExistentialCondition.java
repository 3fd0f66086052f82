package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.Collections;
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
 *   exists(C where ... and P C2 return R)   becomes   exists(C where ... C2 return R) and P
 *   empty(C where ... and P C2 return R)    becomes   empty(C where ... C2 return R) or not(P)
 * </pre>
 * P is the last condition of its where clause and is evaluated, as before, only when a tuple
 * reaches it; C2 and R must be free of conditions and errors, since they are now evaluated also
 * when P is false. The clauses are for, let and where clauses.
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
    if (!RuleUnnestFLWGDORInForClause.hasOnlyForLetWhereClauses(flwgdor)
        || !RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(flwgdor.getReturn()))
      return fail(2);

    // the last where clause, with only for clauses over error free sequences and lets after it
    List<GeneralFLWGDORExpression.Clause> clauses = flwgdor.getClauses();
    int w = clauses.size() - 1;
    for (; w >= 0; w--)
    {
      GeneralFLWGDORExpression.Clause c = clauses.get(w);
      if (c.getKind() == GeneralFLWGDORExpression.Clause.WHERE_CLAUSE)
        break;
      if (c.getKind() == GeneralFLWGDORExpression.Clause.FOR_CLAUSE
          && !RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(((GeneralFLWGDORExpression.ForClause) c).getForVariable().getSequence()))
        return fail(3);
    }
    if (w < 0)
      return fail(4);

    GeneralFLWGDORExpression.WhereClause wc = (GeneralFLWGDORExpression.WhereClause) clauses.get(w);
    List<Expression> conds = new ArrayList<Expression>(CompilerTools.getConjunctiveConditionsFromExpression(wc.getExpression()));
    Expression p = conds.get(conds.size() - 1);
    Set<Variable> bound = new java.util.HashSet<Variable>(flwgdor.getSecondOrderVariables());
    if (!Collections.disjoint(p.getFreeVariables(), bound))
      return fail(5);

    conds.remove(conds.size() - 1);
    if (conds.isEmpty())
      clauses.remove(w);
    else if (conds.size() == 1)
      wc.setExpression(conds.get(0));
    else
      wc.setExpression(reduce(wc.getExpression().getContext(), conds));
    flwgdor.resetType();
    Expression rest = clauses.isEmpty() ? flwgdor.getReturn() : flwgdor;
    call.setArgument(0, rest);
    call.resetType();

    Expression result;
    if (call.getOperator() == CompilerConstants.EXISTS || RuleEliminateArgumentOfExistsEmpty.isFnCall(call, "exists"))
      result = new FirstOrderExpression(e.getContext(), CompilerConstants.AND, call, p);
    else
      result = new FirstOrderExpression(e.getContext(), CompilerConstants.OR, call,
                                        new FirstOrderExpression(p.getContext(), CompilerConstants.NOT, p));
    result.setSourceLocation(e.getSourceLocation());
    return pass(0, result);
  }

  /**
   * @return the conjunction of the conditions, as nested binary and operators
   */
  private static Expression reduce (oracle.xml.xquery.xdbc.Context ctx, List<Expression> conds)
  {
    Expression result = conds.get(0);
    for (int i = 1; i < conds.size(); i++)
      result = CompilerTools.buildBinaryOpExpr(ctx, result, CompilerConstants.AND, conds.get(i));
    return result;
  }
}
