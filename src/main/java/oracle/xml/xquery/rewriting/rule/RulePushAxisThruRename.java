package oracle.xml.xquery.rewriting.rule;

import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.TypeMatchExpression;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;

/**
 * Reads the children, attributes or descendants of renamed nodes from the nodes themselves:
 * children(rename(x, n)) becomes children(x). A rename changes the name of the top nodes only,
 * so what lies below them is the same. A type match on nodes between the step and the rename
 * stays, on x. A query that reads node identity or the parent of a node is left alone, and so
 * are documents, whose rename renames their element, and names that may raise an error.
 */
public class RulePushAxisThruRename extends AbstractBottomUpRule {

  /**
   * Any mix of elements, attributes, text, comments, processing instructions and atomic values,
   * but no document node. Renaming a document renames its element, so the children of the result
   * differ from those of x.
   */
  private static final XQueryType NO_DOCUMENTS = XQueryType.starOf(XQueryType.alternateOf(Arrays.asList(
    XQueryType.ANYELEMENT_ATTRIBUTE_TEXT_COMMENT_PI, XQueryType.ANYATOMICTYPE)));

  @Override
  public Expression rewritePost(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != Expression.FIRSTORDER)
      return fail(0);
    FirstOrderExpression axis = (FirstOrderExpression)expr;
    Operator op = axis.getOperator();
    if ((op != CompilerConstants.CHILDREN && op != CompilerConstants.ATTRIBUTES
         && op != CompilerConstants.ATTRIBUTES_SINGLE && op != CompilerConstants.DESCENDANT)
        || axis.getArguments().size() != 1)
      return fail(1);
    Expression parent = axis;
    Expression arg = axis.getArguments().get(0);
    // renaming keeps nodes nodes and other items as they are, so a match on node* passes on
    // the renamed nodes exactly when it passes on the nodes
    if (arg.getExpressionKind() == Expression.TYPEMATCH
        && (XQueryType.NODE_STAR.equals(((TypeMatchExpression)arg).getExpectedType())
            || XQueryType.ITEM_STAR.equals(((TypeMatchExpression)arg).getExpectedType()))) {
      parent = arg;
      arg = ((TypeMatchExpression)arg).getChild();
    }
    if (arg.getExpressionKind() != Expression.FIRSTORDER || ((FirstOrderExpression)arg).getOperator() != CompilerConstants.RENAME
        || ((FirstOrderExpression)arg).getArguments().size() != 2)
      return fail(2);
    // The whole query is checked, not just this step. After the rewrite the axis reads nodes of x
    // rather than the renamed copies, so any use of identity or parents could tell the difference.
    if (RuleGenerateNodeIds.usesIdentity(data.getExpression()))
      return fail(3);
    List<Expression> args = ((FirstOrderExpression)arg).getArguments();
    // The name expression must raise no error, because dropping the rename would also drop that
    // error.
    if (!RuleFilterUnsatisfiablePartsInMatch.typeOf(args.get(0), false).isSubtypeOf(NO_DOCUMENTS)
        || !RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(args.get(1)))
      return fail(4);
    // parent is the type match when there is one, so the match stays and now tests x. Otherwise
    // parent is the axis itself.
    parent.replaceChild(arg, ((FirstOrderExpression)arg).getArguments().get(0));
    // Types are reset from the inside out. When there is no type match, parent and axis are the
    // same node.
    parent.resetType();
    axis.resetType();
    return pass(0, axis);
  }
}
