package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.LetExpression;
import oracle.xml.xquery.compiler.MapExpression;
import oracle.xml.xquery.compiler.TypeMatchExpression;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;

/**
 * Moves a forward axis step on the result of a map into the function of the map:
 * children(map $x in s return f) becomes map $x in s return children(f); a FLWGDOR or a let
 * expression maps its return expression the same way, and a type match on node* between the
 * two moves in with the step. The axes read their input node by node and give the nodes of each
 * in turn, so the nodes come in the same order.
 */
public class RulePushAxisThruMaps extends AbstractBottomUpRule {

  @Override
  public Expression rewritePost(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != Expression.FIRSTORDER)
      return fail(0);
    FirstOrderExpression axis = (FirstOrderExpression)expr;
    // Only a forward axis with one argument is taken; the step applies to the result of that
    // argument.
    if (!isForwardAxis(axis.getOperator()) || axis.getArguments().size() != 1)
      return fail(1);
    Expression map = axis.getArguments().get(0);
    TypeMatchExpression tm = null;
    // a match on node* checks each item alone, so it may check the results of each call instead
    if (map.getExpressionKind() == Expression.TYPEMATCH && XQueryType.NODE_STAR.equals(((TypeMatchExpression)map).getExpectedType())) {
      tm = (TypeMatchExpression)map;
      map = tm.getChild();
    }
    // Any other kind gives null, and the step stays.
    Expression function = getMapFunction(map);
    if (function == null)
      return fail(2);
    // The type match moves inside, around the function, so it checks the results of each call
    // instead of the whole map.
    if (tm != null) {
      tm.replaceChild(map, function);
      tm.resetType();
      function = tm;
    }
    // The new step over the function takes the source location of the step it replaces.
    FirstOrderExpression pushed = new FirstOrderExpression(axis.getContext(), axis.getOperator(), function);
    pushed.setSourceLocation(axis.getSourceLocation());
    setMapFunction(map, pushed);
    // The map replaces the step; its type was already reset in setMapFunction.
    return pass(0, map);
  }

  static boolean isForwardAxis(Operator op) {
    return op == CompilerConstants.CHILDREN || op == CompilerConstants.ATTRIBUTES
      || op == CompilerConstants.ATTRIBUTES_SINGLE || op == CompilerConstants.DESCENDANT
      || op == CompilerConstants.DESCENDANT_OR_SELF || op == CompilerConstants.SELF;
  }

  /**
   * @return the function of a map, the return expression of a FLWGDOR or a let expression, or
   *         null for any other expression
   */
  static Expression getMapFunction(Expression e) {
    switch (e.getExpressionKind()) {
      case Expression.LET:
        return ((LetExpression)e).getExpression();
      case Expression.MAP:
        return ((MapExpression)e).getFunction();
      case Expression.FLWGDOR:
        return ((GeneralFLWGDORExpression)e).getReturn();
      default:
        return null;
    }
  }

  /**
   * Replaces the function that {@link #getMapFunction} returns.
   */
  static void setMapFunction(Expression e, Expression function) {
    switch (e.getExpressionKind()) {
      case Expression.LET:
        // The return of the let expression is replaced as a child.
        e.replaceChild(((LetExpression)e).getExpression(), function);
        break;
      case Expression.MAP:
        ((MapExpression)e).setFunction(function);
        break;
      default:
        ((GeneralFLWGDORExpression)e).setReturn(function);
        break;
    }
    // The type of the map depends on its function, which has changed.
    e.resetType();
  }
}
