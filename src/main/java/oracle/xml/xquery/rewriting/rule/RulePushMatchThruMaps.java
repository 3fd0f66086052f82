package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.MatchExpression;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Moves a node test on the result of a map into the function of the map:
 * match(map $x in s return f, t) becomes map $x in s return match(f, t). A FLWGDOR or a let
 * expression maps its return expression the same way. A match keeps the items that pass the
 * test one by one, so it may as well test the results of each call of the function.
 */
public class RulePushMatchThruMaps extends AbstractBottomUpRule {

  @Override
  public Expression rewritePost(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != Expression.MATCH)
      return fail(0);
    MatchExpression match = (MatchExpression)expr;
    Expression map = match.getItem();
    // A null function means the item is not a map this rule can push into.
    Expression function = RulePushAxisThruMaps.getMapFunction(map);
    if (function == null)
      return fail(1);
    MatchExpression pushed = new MatchExpression(match.getContext(), function, match.getNodeTest());
    // The new match takes the old one's source location, so errors still point at the original
    // step.
    pushed.setSourceLocation(match.getSourceLocation());
    // The map is changed in place and returned as the result, so the match node drops out of the
    // tree.
    RulePushAxisThruMaps.setMapFunction(map, pushed);
    return pass(0, map);
  }
}
