package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Simplifies the boolean operators:
 * <pre>
 *   and(false(), X)          becomes   false()
 *   and(X, true(), Y)        becomes   and(X, Y)      (boolean(X) if one operand is left)
 *   or(true(), X)            becomes   true()
 *   or(X, false(), Y)        becomes   or(X, Y)       (boolean(X) if one operand is left)
 *   not(not(X))              becomes   boolean(X)
 *   boolean(X)               becomes   X              if X is a single xs:boolean
 * </pre>
 * The operands are evaluated from left to right and the evaluation stops at the first operand
 * that decides the result, so only a deciding constant in front makes the others needless.
 */
public class RuleOptimizeBooleanOperators extends AbstractBottomUpRule
{
  @Override
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.FIRSTORDER)
      return fail(0);
    FirstOrderExpression foe = (FirstOrderExpression) e;
    Operator op = foe.getOperator();
    List<Expression> args = foe.getArguments();
    TypeChecker tc = opData.getTypeChecker();

    // Both operators take any number of operands, and an empty list is left alone.
    if ((op == CompilerConstants.AND || op == CompilerConstants.OR) && !args.isEmpty())
    {
      // the value that decides the operator: false for and, true for or
      boolean decisive = op == CompilerConstants.OR;
      // Only the first operand is checked, because a deciding constant further on does not spare
      // the operands before it; and(X, false()) stays.
      if (Boolean.valueOf(decisive).equals(booleanConstant(args.get(0))))
        return pass(0, booleanConstantExpr(e, decisive));

      List<Expression> rest = new ArrayList<Expression>(args.size());
      // Neutral constants (true for and, false for or) never decide, so they are dropped at any
      // position.
      for (Expression arg : args)
        if (!Boolean.valueOf(!decisive).equals(booleanConstant(arg)))
          rest.add(arg);
      if (rest.size() == args.size())
        return fail(1);
      // All operands were neutral; for example, and(true(), true()) gives true().
      if (rest.isEmpty())
        return pass(1, booleanConstantExpr(e, !decisive));
      // The one operand left may not be an xs:boolean, so its effective boolean value is taken:
      // and(X, true()) gives boolean(X).
      if (rest.size() == 1)
        return pass(2, CompilerTools.wrapBooleanEffValue(rest.get(0), tc));
      foe.setArguments(rest);
      foe.resetType();
      return pass(3, foe);
    }

    if (op == CompilerConstants.NOT && args.size() == 1)
    {
      Expression arg = args.get(0);
      // not takes the effective boolean value of its operand, so not(not(X)) equals boolean(X) and
      // not X.
      if (CompilerTools.getOperatorIfFirstOrderExpr(arg) != CompilerConstants.NOT
          || ((FirstOrderExpression) arg).getArguments().size() != 1)
        return fail(2);
      return pass(4, CompilerTools.wrapBooleanEffValue(((FirstOrderExpression) arg).getArguments().get(0), tc));
    }

    if (op == CompilerConstants.BOOLEFFVALUE && args.size() == 1)
    {
      Expression arg = args.get(0);
      // Only a single xs:boolean may drop the wrapper; an empty X gives false under boolean and
      // must keep it.
      if (!tc.returnType(arg).isSubtypeOf(XQueryType.BOOLEAN))
        return fail(3);
      return pass(5, arg);
    }

    return fail(4);
  }

  /**
   * @return the value of a constant xs:boolean, else null
   */
  static Boolean booleanConstant (Expression e)
  {
    Token t = CompilerTools.getValueIfConstantExpr(e);
    // Non-constants and constants of other types give null, which equals neither Boolean value.
    return t instanceof BooleanToken ? Boolean.valueOf(((BooleanToken) t).getBooleanValue()) : null;
  }

  /**
   * @return the constant xs:boolean, at the source location of the expression it replaces
   */
  static Expression booleanConstantExpr (Expression replaced, boolean value)
  {
    Context ctx = replaced.getContext();
    Expression c = new ConstantExpression(ctx, BasicTokenFactory.INSTANCE.createBoolean(value));
    c.setSourceLocation(replaced.getSourceLocation());
    return c;
  }
}
