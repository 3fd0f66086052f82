package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Appends the clauses of a FLWGDOR expression that is the return of another one to the clauses
 * of the outer one:
 * <pre>
 *   C1 return (C2 return R)   becomes   C1 C2 return R
 * </pre>
 * when C2 holds only for, let and where clauses, whose tuples keep their order.
 */
public class RuleUnnestFLWGDORInReturnClause extends AbstractTopDownRule {

  /**
   * fail(1) means the return is not a FLWGDOR. fail(2) means the inner expression holds a clause
   * other than for, let or where.
   */
  @Override
  public Expression rewritePre(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != Expression.FLWGDOR)
      return fail(0);
    GeneralFLWGDORExpression outer = (GeneralFLWGDORExpression)expr;
    Expression ret = outer.getReturn();
    if (ret.getExpressionKind() != Expression.FLWGDOR)
      return fail(1);
    GeneralFLWGDORExpression inner = (GeneralFLWGDORExpression)ret;
    List<GeneralFLWGDORExpression.Clause> innerClauses = inner.getClauses();
    for (GeneralFLWGDORExpression.Clause c : innerClauses) {
      switch (c.getKind()) {
        case GeneralFLWGDORExpression.Clause.FOR_CLAUSE:
        case GeneralFLWGDORExpression.Clause.LET_CLAUSE:
        case GeneralFLWGDORExpression.Clause.WHERE_CLAUSE:
          break;
        default:
          return fail(2);
      }
    }
    // The inner clause objects themselves are appended, after every clause of the outer
    // expression.
    outer.getClauses().addAll(innerClauses);
    outer.setReturn(inner.getReturn());
    outer.resetType();
    return pass(0, outer);
  }
}
