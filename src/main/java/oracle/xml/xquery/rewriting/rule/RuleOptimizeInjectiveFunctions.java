package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConvertSimpleOperandExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.compiler.TypeMatchExpression;
import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;

/**
 * An injective function gives equal values only for equal arguments, so an equality (or
 * inequality) of two of its applications compares the arguments instead:
 * <pre>
 *   -$a = -$b           becomes   $a = $b
 *   $a + 1 eq $b + 1    becomes   $a eq $b
 *   f(x, $a) = f(x, $b) becomes   $a = $b     for an operator marked injective
 * </pre>
 * also under the type matches, conversions and atomizations that the comparison puts on its
 * operands. The applications differ in one argument only. Negation is injective on numbers,
 * adding or subtracting the same value on xs:decimal (and xs:integer), whose arithmetic is exact;
 * the arguments must be single values, as the operators reject longer sequences. A comparison
 * already typed for the values of the applications keeps its operator only if the arguments
 * have the same types.
 */
public class RuleOptimizeInjectiveFunctions extends AbstractBottomUpRule
{
  @Override
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FIRSTORDER)
      return fail(0);
    FirstOrderExpression cmp = (FirstOrderExpression) e;
    // The generic kind covers both the general and the value comparison, = as well as eq.
    BaseOperator.OperationKind kind = genericKind(cmp.getOperator());
    List<Expression> args = cmp.getArguments();
    if ((kind != BaseOperator.OperationKind.EQ && kind != BaseOperator.OperationKind.NE) || args.size() != 2)
      return fail(1);
    // Each path starts at the argument of the comparison and ends at the expression under its type
    // matches, conversions and atomizations.
    List<Expression> leftPath = peel(args.get(0));
    List<Expression> rightPath = peel(args.get(1));
    Expression left = leftPath.get(leftPath.size() - 1);
    Expression right = rightPath.get(rightPath.size() - 1);
    if (left.getExpressionKind() != Expression.FIRSTORDER || right.getExpressionKind() != Expression.FIRSTORDER)
      return fail(2);
    FirstOrderExpression f = (FirstOrderExpression) left;
    FirstOrderExpression g = (FirstOrderExpression) right;
    Operator op = f.getOperator();
    // Both sides must apply the same operator to the same number of arguments.
    if (op == null || op != g.getOperator() || f.getArguments().size() != g.getArguments().size())
      return fail(3);

    // Exactly one argument may differ. If none differ there is nothing to gain, and with two, f(a,
    // b) = f(c, d) implies neither a = c nor b = d.
    int k = differingArgument(f, g);
    if (k < 0)
      return fail(4);
    Expression a = f.getArguments().get(k);
    Expression b = g.getArguments().get(k);
    TypeChecker tc = opData.getTypeChecker();
    // For plus, minus and negation, injectivity depends on the argument types, so each application
    // is checked.
    if (!isInjective(op, f, tc) || !isInjective(op, g, tc))
      return fail(5);
    // A comparison typed for the values of the applications keeps that typing after the rewrite,
    // so the arguments must be single values of the same prime types.
    if (cmp.getOperator().implementsComparisonOperator()
        && (!sameType(tc, a, left) || !sameType(tc, b, right)))
      return fail(6);

    // The wrappers stay in place and now hold the arguments instead of the applications.
    replace(cmp, 0, leftPath, a);
    replace(cmp, 1, rightPath, b);
    cmp.resetType();
    return pass(0, cmp);
  }

  /**
   * @return the expression and the type matches, conversions and atomizations under it, down to
   *         the first expression that is neither
   */
  private static List<Expression> peel (Expression e)
  {
    List<Expression> path = new ArrayList<Expression>();
    path.add(e);
    while (true)
    {
      if (e.getExpressionKind() == Expression.TYPEMATCH)
        e = ((TypeMatchExpression) e).getChild();
      else if (e.getExpressionKind() == Expression.CONVERTSIMPLEOPERAND)
        e = ((ConvertSimpleOperandExpression) e).getOperand();
      else if (CompilerTools.getOperatorIfFirstOrderExpr(e) == CompilerConstants.DATA
               && ((FirstOrderExpression) e).getArguments().size() == 1)
        e = ((FirstOrderExpression) e).getArguments().get(0);
      else
        return path;
      path.add(e);
    }
  }

  /**
   * Puts the new expression in place of the last expression of the path under the comparison.
   */
  private static void replace (FirstOrderExpression cmp, int arg, List<Expression> path, Expression e)
  {
    int n = path.size();
    // Without wrappers, the argument of the comparison is replaced directly.
    if (n == 1)
    {
      cmp.setArgument(arg, e);
      return;
    }
    path.get(n - 2).replaceChild(path.get(n - 1), e);
    // Each wrapper's type came from the replaced child, so every type up to the argument of the
    // comparison is reset.
    for (int i = n - 2; i >= 0; i--)
      path.get(i).resetType();
  }

  private static BaseOperator.OperationKind genericKind (Operator op)
  {
    // Operators that are not base operators give null, which matches no kind.
    return op != null && op.isBaseOperator() ? ((BaseOperator) op).getGenericOperator() : null;
  }

  /**
   * @return the only position at which the arguments of the two applications differ, or -1
   */
  private static int differingArgument (FirstOrderExpression f, FirstOrderExpression g)
  {
    int k = -1;
    for (int i = 0; i < f.getArguments().size(); i++)
    {
      if (RuleEliminateIf.sameExpression(f.getArguments().get(i), g.getArguments().get(i)))
        continue;
      if (k >= 0)
        return -1;
      k = i;
    }
    return k;
  }

  /**
   * @return true if the application is injective in each of its arguments
   */
  private static boolean isInjective (Operator op, FirstOrderExpression app, TypeChecker tc)
  {
    if (op.isInjective())
      return true;
    BaseOperator.OperationKind kind = genericKind(op);
    List<Expression> args = app.getArguments();
    // Negation is injective on a single number of any numeric type.
    if (kind == BaseOperator.OperationKind.UNARY_MINUS)
      return args.size() == 1 && tc.returnType(args.get(0)).isSubtypeOf(XQueryType.NUMERIC_QUES);
    // Adding a value is injective only with exact arithmetic; as xs:double, 1 + 1e17 and 2 + 1e17
    // are the same value.
    if (kind == BaseOperator.OperationKind.ADD || kind == BaseOperator.OperationKind.SUB)
    {
      if (args.size() != 2)
        return false;
      for (Expression arg : args)
        if (!tc.returnType(arg).isSubtypeOf(XQueryType.DECIMAL_QUES))
          return false;
      return true;
    }
    return false;
  }

  private static boolean sameType (TypeChecker tc, Expression a, Expression b)
  {
    XQueryType ta = tc.returnType(a);
    XQueryType tb = tc.returnType(b);
    // Sequences are refused even with equal prime types, as the comparison was typed for single
    // values.
    return CompilerTools.isAtMostOne(ta) && CompilerTools.isAtMostOne(tb) && ta.primeType().equals(tb.primeType());
  }
}
