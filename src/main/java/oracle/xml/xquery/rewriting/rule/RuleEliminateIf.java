package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;

/**
 * Replaces a conditional expression whose outcome is known, or whose branches are boolean
 * constants, by the branch or the boolean operator it stands for:
 * <pre>
 *   if (true()) then A else B           becomes   A
 *   if (false()) then A else B          becomes   B       (also for the condition "()")
 *   if (C) then true() else false()     becomes   boolean(C)
 *   if (C) then false() else true()     becomes   not(C)
 *   if (C) then X else false()          becomes   and(C, X)   for a single xs:boolean X
 *   if (C) then true() else X           becomes   or(C, X)    for a single xs:boolean X
 * </pre>
 * and and or evaluate X only when C does not decide them, as the conditional does.
 */
public class RuleEliminateIf extends AbstractBottomUpRule
{
  @Override
  public Expression rewritePost (OptimizerData opData, Expression e)
  {
    if (e.getExpressionKind() != Expression.IF)
      return fail(0);
    IfThenElseExpression ife = (IfThenElseExpression) e;
    Expression cond = ife.getCondition();
    Expression thenExpr = ife.getThen();
    Expression elseExpr = ife.getElse();

    Boolean c = RuleOptimizeBooleanOperators.booleanConstant(cond);
    // The condition "()" has effective boolean value false, so it selects the else branch just as
    // false() does.
    if (c == null && RuleEliminateFLWGDORWithEmptyReturn.isEmptySequence(cond))
      c = Boolean.FALSE;
    if (c != null)
      return pass(0, c.booleanValue() ? thenExpr : elseExpr);

    TypeChecker tc = opData.getTypeChecker();
    Boolean t = RuleOptimizeBooleanOperators.booleanConstant(thenExpr);
    Boolean f = RuleOptimizeBooleanOperators.booleanConstant(elseExpr);
    if (t != null && f != null && t.booleanValue() != f.booleanValue())
    {
      // C may not be a boolean, for example a node sequence, so its effective boolean value is
      // taken explicitly.
      if (t.booleanValue())
        return pass(1, CompilerTools.wrapBooleanEffValue(cond, tc));
      return pass(2, located(new FirstOrderExpression(e.getContext(), CompilerConstants.NOT, cond), e));
    }
    // X must be statically a single xs:boolean. The conditional returns X itself, while and/or
    // would return X's effective boolean value, so a string X would change the result.
    if (Boolean.FALSE.equals(f) && t == null && tc.returnType(thenExpr).isSubtypeOf(XQueryType.BOOLEAN))
      return pass(3, located(new FirstOrderExpression(e.getContext(), CompilerConstants.AND, cond, thenExpr), e));
    if (Boolean.TRUE.equals(t) && f == null && tc.returnType(elseExpr).isSubtypeOf(XQueryType.BOOLEAN))
      return pass(4, located(new FirstOrderExpression(e.getContext(), CompilerConstants.OR, cond, elseExpr), e));
    return fail(1);
  }

  /**
   * The new operator takes the replaced conditional's source location, so errors raised by it
   * point at the conditional.
   */
  private static Expression located (Expression e, Expression replaced)
  {
    e.setSourceLocation(replaced.getSourceLocation());
    return e;
  }

  /**
   * @return true if the two expressions are written alike and use the same free variables
   */
  static boolean sameExpression (Expression a, Expression b)
  {
    // Comparing the free variables tells apart expressions that print alike but read different
    // bindings of the same variable name.
    return a == b
      || (a.getExpressionKind() == b.getExpressionKind()
          && a.toString().equals(b.toString())
          && a.getFreeVariables().equals(b.getFreeVariables()));
  }
}
