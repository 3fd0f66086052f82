/*
 * Binds the switch operand once to a new let variable, then builds one test per case clause from
 * deep-equal calls on a reference to that variable and nests the tests as if-then-else
 * expressions, with the default return as the innermost else. The let wraps the whole chain, so
 * the operand is evaluated once however many case operands are compared.
 */
package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.compiler.LetExpression;
import oracle.xml.xquery.compiler.SwitchExpression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.xdbc.Context;

/**
 * Rewrites a switch into conditionals:
 * <pre>
 *   let $v := operand
 *   return if (deep-equal($v, a1) or deep-equal($v, a2)) then R1 else ... else default
 * </pre>
 * The case operands are compared in order, as by the switch expression.
 */
public class RuleReplaceSwitch extends AbstractTopDownRule {

  @Override
  public Expression rewritePre(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != Expression.SWITCH)
      return fail(0);
    SwitchExpression sw = (SwitchExpression)expr;
    Context ctx = sw.getContext();
    ForLetVariable v = new ForLetVariable(ctx, sw.getOperand(), Variable.LET);
    v.setSourceLocation(sw.getOperand().getSourceLocation());
    List<SwitchExpression.SwitchCaseClause> clauses = sw.getCaseClauses();
    Expression result = sw.getDefaultReturn();
    // Walking the clauses from last to first makes the first clause the outermost test. For
    // example, with cases c1, c2 and default d, the step for c2 builds if (t2) then R2 else d, and
    // the step for c1 wraps it as if (t1) then R1 else (if (t2) then R2 else d).
    for (int i = clauses.size() - 1; i >= 0; i--) {
      SwitchExpression.SwitchCaseClause c = clauses.get(i);
      List<Expression> tests = new ArrayList<Expression>(c.getCaseOperands().size());
      for (Expression operand : c.getCaseOperands()) {
        Expression eq = new FirstOrderExpression(ctx, BaseContextOperators.DEEP_EQUAL_2, v.createRef(ctx), operand);
        eq.setSourceLocation(operand.getSourceLocation());
        tests.add(eq);
      }
      // A clause with one case operand uses its deep-equal call alone; with several, the calls
      // become the arguments of one or.
      Expression test = tests.size() == 1 ? tests.get(0) : new FirstOrderExpression(ctx, CompilerConstants.OR, tests);
      test.setSourceLocation(c.getCaseReturn().getSourceLocation());
      result = new IfThenElseExpression(ctx, test, c.getCaseReturn(), result);
      result.setSourceLocation(c.getCaseReturn().getSourceLocation());
    }
    result = new LetExpression(ctx, v, result);
    result.setSourceLocation(sw.getSourceLocation());
    return pass(0, result);
  }
}
