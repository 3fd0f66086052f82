package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Atomizes the return clause of a FLWGDOR instead of its result: data(for ... return r) becomes
 * for ... return data(r). The clauses and the order of the tuples stay as they are.
 */
public class RulePushDataThruFLWGDORs extends AbstractBottomUpRule {

  @Override
  public Expression rewritePost(OptimizerData data, Expression expr) {
    if (!RulePushDataThruConcatenate.isDataCall(expr))
      return fail(0);
    FirstOrderExpression foe = (FirstOrderExpression)expr;
    Operator op = foe.getOperator();
    Expression arg = foe.getArguments().get(0);
    if (arg.getExpressionKind() != Expression.FLWGDOR)
      return fail(2);
    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression)arg;
    // The return is wrapped in the same operator and takes the call's source location.
    FirstOrderExpression ret = new FirstOrderExpression(foe.getContext(), op, flwgdor.getReturn());
    ret.setSourceLocation(foe.getSourceLocation());
    flwgdor.setReturn(ret);
    // The return type has changed. The same FLWGDOR node is returned in place of the data call.
    flwgdor.resetType();
    return pass(0, flwgdor);
  }
}
