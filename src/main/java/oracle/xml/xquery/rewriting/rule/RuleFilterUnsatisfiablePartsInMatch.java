package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.MatchExpression;
import oracle.xml.xquery.compiler.MatchTypeVisitor;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;

/**
 * Drops the parts of a concatenation under a match whose static type shows that none of their
 * items can pass the node test: match((constructElement(b), x), element_test(a)) becomes
 * match(x, element_test(a)). A match on nothing but such parts is the empty sequence.
 */
public class RuleFilterUnsatisfiablePartsInMatch extends AbstractBottomUpRule {

  @Override
  public Expression rewritePost(OptimizerData data, Expression expr) {
    // Anything other than a match is left alone.
    if (expr.getExpressionKind() != Expression.MATCH)
      return fail(0);
    MatchExpression match = (MatchExpression)expr;
    Expression item = match.getItem();
    if (item.getExpressionKind() == Expression.FIRSTORDER
        && ((FirstOrderExpression)item).getOperator() == CompilerConstants.CONCATENATE) {
      List<Expression> parts = ((FirstOrderExpression)item).getArguments();
      // The kept parts stay in their original order, so the concatenation still yields its items
      // in the same order.
      List<Expression> kept = new ArrayList<Expression>(parts.size());
      for (Expression part : parts)
        if (!isUnsatisfiable(part, match.getNodeTest()))
          kept.add(part);
      // Nothing dropped: the expression stays as it is and the rule reports no change.
      if (kept.size() == parts.size())
        return fail(1);
      // Every part was dropped, so the match can only yield the empty sequence.
      if (kept.isEmpty())
        return pass(1, CompilerTools.generateEmptySeqExpr(match.getContext()));
      // Even a single kept part stays under a one-argument concatenation, with the item's source
      // location.
      FirstOrderExpression concat = new FirstOrderExpression(item.getContext(), CompilerConstants.CONCATENATE, kept);
      concat.setSourceLocation(item.getSourceLocation());
      MatchExpression result = new MatchExpression(match.getContext(), concat, match.getNodeTest());
      result.setSourceLocation(match.getSourceLocation());
      return pass(0, result);
    }
    // Not a concatenation: the whole item is tested as one part.
    if (!isUnsatisfiable(item, match.getNodeTest()))
      return fail(2);
    return pass(2, CompilerTools.generateEmptySeqExpr(match.getContext()));
  }

  /**
   * @return true if no item of the expression can pass the test and leaving it out changes no
   *         state and loses no error
   */
  private static boolean isUnsatisfiable(Expression e, NodeTest test) {
    ExpressionCategory category = e.getCategory();
    // Only simple or vacuous expressions that pass RulePushAxisThruNodeConstructor.isBuilt are
    // dropped; any other part is kept even when its type rules it out.
    if ((category != ExpressionCategory.SIMPLE && category != ExpressionCategory.VACUOUS)
        || !RulePushAxisThruNodeConstructor.isBuilt(e))
      return false;
    XQueryType type = typeOf(e, true);
    // The visitor narrows the type to the items that pass the test; if that leaves the empty
    // sequence, no item can pass.
    return XQueryType.EMPTY_SEQ.equals(XQueryType.of(type.visit(new MatchTypeVisitor(test)), e.getContext().getTypeManager()));
  }

  /**
   * @return the static type of the expression; the operators that give nodes identifiers pass
   *         their input on as it is, so their type is that of their input
   */
  static XQueryType typeOf(Expression e, boolean structural) {
    // Unwraps nested wrappers, so thin(thick(x)) is typed as x; a wrapper with other than one
    // argument stops the loop and is typed itself.
    while (e.getExpressionKind() == Expression.FIRSTORDER
           && (((FirstOrderExpression)e).getOperator() == BaseContextOperators.GENERATE_THIN_NODE_IDS
               || ((FirstOrderExpression)e).getOperator() == BaseContextOperators.GENERATE_THICK_NODE_IDS)
           && ((FirstOrderExpression)e).getArguments().size() == 1)
      e = ((FirstOrderExpression)e).getArguments().get(0);
    return e.returnType(structural);
  }
}
