package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;

/**
 * Replaces fn:data(e) and eff-data-of-node(e) with e when e holds atomic values only: the typed
 * value of an atomic value is the value itself. A comparison "data($y) = data($x)" of atomic
 * variables thus becomes one on the variables, as join conditions expect.
 */
public class RuleEliminateEffectiveDataOfNode extends AbstractBottomUpRule
{
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != '\u0002')
      return fail(0);

    FirstOrderExpression foe = (FirstOrderExpression) e;
    Operator op = foe.getOperator();
    if (op != CompilerConstants.DATA && op != CompilerConstants.EFF_DATA_OF_NODE)
      return fail(1);

    List args = foe.getArguments();
    if (args.size() != 1)
      return fail(2);

    Expression arg = (Expression) args.get(0);
    if (!opData.getTypeChecker().returnType(arg).isSubtypeOf(XQueryType.ANYATOMICTYPE_STAR))
      return fail(3);

    return pass(0, arg);
  }
}
