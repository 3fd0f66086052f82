package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.operators.GenericOperatorMappings;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;

public class RuleReplaceGenericOperatorsWithSpecificOperators extends AbstractBottomUpRule {

 
  @Override
  public Expression rewritePost(OptimizerData data, Expression expression) {
    // Only first order expressions are handled
    if (expression.getExpressionKind() != Expression.FIRSTORDER) {
      return fail(0);
    }
    FirstOrderExpression foExpr = (FirstOrderExpression)expression;
    Operator operator = foExpr.getOperator();
    if (operator == CompilerConstants.GENERIC_UNARY_PLUS) {
      // Only a numeric operand is its own value; any other is left to the generic operator,
      // which converts an untyped value and rejects a non-numeric one at run time.
      Expression arg = foExpr.getArguments().get(0);
      if (!data.getTypeChecker().returnType(arg).isSubtypeOf(XQueryType.NUMERIC_QUES)) {
        return fail(0);
      }
      return pass(0, arg);
    }
    GenericOperatorMappings.Result map =
      GenericOperatorMappings.mapGenericOperator(foExpr, data.getTypeChecker()); 
    if (map != null) {
      foExpr.setOperator(map.getOperator());
      if (map.getSwap()) {
        swapArgs(foExpr);
      }
      return pass(1, foExpr);
    } else {
      return fail(1);
    }
  }


  /**
   * This method swaps first and second argument of given first order
   * expresion.
   * @param expression What to be swapped.
   */
  private static void swapArgs(FirstOrderExpression expression) {
    swapArgs(expression, 0, 1);
  }


  /**
   * This method swaps two arguments of given first order expression.
   * @param expression What to be swapped.
   * @param index1 First index to be swapped.
   * @param index2 Second index to be swapped.
   */
  private static void swapArgs(FirstOrderExpression expression,
                               int index1, int index2) {
    List<Expression> args = expression.getArguments();
    Expression arg = args.get(index1);
    args.set(index1, args.get(index2));
    args.set(index2, arg);
  }


}
