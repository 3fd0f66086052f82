package oracle.xml.xquery.rewriting.rule;

import java.util.Arrays;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;

/**
 * Atomizes the nodes before renaming instead of the renamed nodes: data(rename(x, n)) becomes
 * data(x). A rename makes untyped copies under the new name, whose typed value is their string
 * value; so this holds when the typed values of the nodes of x are their string values already
 * and the name n raises no error.
 */
public class RulePushDataThruRename extends AbstractBottomUpRule {

  /**
   * Untyped elements and attributes, text, untyped documents and atomic values. For each of these,
   * atomizing gives the string value, or the atomic value itself.
   */
  private static final XQueryType UNTYPED_ITEMS = XQueryType.starOf(XQueryType.alternateOf(Arrays.asList(
    XQueryType.UNTYPEDELEMENT, XQueryType.UNTYPEDATTRIBUTE, XQueryType.ANYATOMICTYPE, XQueryType.TEXT,
    XQueryType.UNTYPEDDOCUMENT)));

  @Override
  public Expression rewritePost(OptimizerData data, Expression expr) {
    if (!RulePushDataThruConcatenate.isDataCall(expr))
      return fail(0);
    FirstOrderExpression foe = (FirstOrderExpression)expr;
    Expression arg = foe.getArguments().get(0);
    if (arg.getExpressionKind() != Expression.FIRSTORDER || ((FirstOrderExpression)arg).getOperator() != CompilerConstants.RENAME
        || ((FirstOrderExpression)arg).getArguments().size() != 2)
      return fail(2);
    Expression nodes = ((FirstOrderExpression)arg).getArguments().get(0);
    // The name expression must raise no error, because dropping the rename would also drop that
    // error.
    if (!isUntyped(nodes) || !RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(((FirstOrderExpression)arg).getArguments().get(1)))
      return fail(3);
    // The call is reused, and its argument now reads the nodes before renaming.
    foe.setArgument(0, nodes);
    foe.resetType();
    return pass(0, foe);
  }

  /**
   * @return true if the typed value of each item is its string value: constructed nodes, whose
   *         content is never validated, and untyped nodes
   */
  private static boolean isUntyped(Expression e) {
    // Looks through one-argument node id operators, nested any number of times, to reach the
    // expression that makes the nodes.
    while (e.getExpressionKind() == Expression.FIRSTORDER && ((FirstOrderExpression)e).getArguments().size() == 1
           && (((FirstOrderExpression)e).getOperator() == BaseContextOperators.GENERATE_THIN_NODE_IDS
               || ((FirstOrderExpression)e).getOperator() == BaseContextOperators.GENERATE_THICK_NODE_IDS))
      e = ((FirstOrderExpression)e).getArguments().get(0);
    if (e.getExpressionKind() == Expression.NODECONSTR)
      return true;
    // A concatenation qualifies when all its parts do. An empty concatenation counts as untyped.
    if (e.getExpressionKind() == Expression.FIRSTORDER && ((FirstOrderExpression)e).getOperator() == CompilerConstants.CONCATENATE) {
      for (Expression part : ((FirstOrderExpression)e).getArguments())
        if (!isUntyped(part))
          return false;
      return true;
    }
    // Otherwise the decision rests on the static type of the items.
    return e.returnType(false).isSubtypeOf(UNTYPED_ITEMS);
  }
}
