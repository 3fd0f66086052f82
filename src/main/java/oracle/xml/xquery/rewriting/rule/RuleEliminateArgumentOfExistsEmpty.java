package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;

/**
 * fn:exists and fn:empty only ask whether their argument is empty, so the parts of the argument
 * that do not decide that are eliminated:
 * <pre>
 *   exists(reverse(E)), exists(unordered(E))   become   exists(E)
 *   exists(C return R)                         becomes  exists(C return 1)
 *   exists(E)                                  becomes  true()
 * </pre>
 * the first for reverse when E cannot raise an error, as reverse reads all of it, the second
 * when R is never empty and cannot raise an error (for instance the variable of a for clause),
 * the third when E is never empty and cannot raise an error; and alike for empty.
 */
public class RuleEliminateArgumentOfExistsEmpty extends AbstractBottomUpRule
{
  @Override
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (!isExistsOrEmpty(e))
      return fail(0);
    FirstOrderExpression call = (FirstOrderExpression) e;
    // isFnCall has already checked that there is exactly one argument, and the same holds for the
    // reverse or unordered call below.
    Expression arg = call.getArguments().get(0);
    TypeChecker tc = opData.getTypeChecker();

    if ((isFnCall(arg, "reverse")
         && RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(((FirstOrderExpression) arg).getArguments().get(0)))
        || isFnCall(arg, "unordered"))
    {
      call.setArgument(0, ((FirstOrderExpression) arg).getArguments().get(0));
      // The argument changed, so the cached type is dropped.
      call.resetType();
      return pass(0, call);
    }

    // exists becomes true() and empty becomes false().
    if (isNeverEmpty(arg, tc) && RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(arg))
      return pass(1, RuleOptimizeBooleanOperators.booleanConstantExpr(e, isFnCall(call, "exists")));

    if (arg.getExpressionKind() == Expression.FLWGDOR)
    {
      GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression) arg;
      Expression ret = flwgdor.getReturn();
      // A FLWGDOR whose return is already a constant is left alone, so the rewrite to 1 is not
      // repeated on every traversal. Clauses other than for, let and where also leave it alone.
      if (ret.getExpressionKind() == Expression.CONSTANT
          || !RuleUnnestFLWGDORInForClause.hasOnlyForLetWhereClauses(flwgdor)
          || !isNeverEmpty(ret, tc) || !RuleEliminateFLWGDORWithEmptyReturn.raisesNoError(ret))
        return fail(1);
      // Only whether the return is empty matters, and 1 is never empty and raises no error.
      Expression one = new ConstantExpression(ret.getContext(), CompilerConstants.INTEGER_1);
      one.setSourceLocation(ret.getSourceLocation());
      flwgdor.setReturn(one);
      flwgdor.resetType();
      call.resetType();
      return pass(2, call);
    }
    return fail(2);
  }

  /**
   * @return true if the static type of the expression has at least one item
   */
  static boolean isNeverEmpty (Expression e, TypeChecker tc)
  {
    XQueryType t = tc.returnType(e);
    // NONE is excluded whatever its quantifier.
    return !XQueryType.NONE.equals(t) && (t.quantifier() == XQueryType.QUANT_ONE || t.quantifier() == XQueryType.QUANT_PLUS);
  }

  /**
   * @return true for a call of fn:exists or fn:empty
   */
  static boolean isExistsOrEmpty (Expression e)
  {
    return isFnCall(e, "exists") || isFnCall(e, "empty");
  }

  /**
   * @return true for a call of the built-in function of the given local name with one argument
   */
  static boolean isFnCall (Expression e, String localName)
  {
    if (e.getExpressionKind() != Expression.FIRSTORDER || ((FirstOrderExpression) e).getArguments().size() != 1)
      return false;
    Operator op = ((FirstOrderExpression) e).getOperator();
    QNameToken name = op == null ? null : op.getName();
    // A base operator is required, and with a null operator the call never matches.
    return name != null && op.isBaseOperator() && Namespace.FN.uri().equals(name.getURI()) && localName.equals(name.getName());
  }
}
