package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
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
    // isDataCall is shared with RulePushDataThruConcatenate, so both rules agree on which calls
    // count as data calls.
    if (!RulePushDataThruConcatenate.isDataCall(e))
      return fail(0);

    Expression arg = ((FirstOrderExpression) e).getArguments().get(0);
    // The test is on the static type. An argument whose type admits nodes keeps the call, even if
    // no node occurs at run time.
    if (!opData.getTypeChecker().returnType(arg).isSubtypeOf(XQueryType.ANYATOMICTYPE_STAR))
      return fail(1);

    return pass(0, arg);
  }
}
