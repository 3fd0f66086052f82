package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.LetExpression;
import oracle.xml.xquery.compiler.MatchExpression;
import oracle.xml.xquery.compiler.TypeMatchExpression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Replaces the let variable that a path step reads by the bound expression:
 * let $v := s return ... match(children($v), t) ... becomes ... match(children(s), t) ...
 * (a type match on $v between the two stays, on s).
 * This is possible when the let is the last clause of its FLWGDOR (or a let expression), the
 * variable is read just once, by that step, and not inside a loop of the return expression, so
 * the bound expression is still evaluated once for each time the let was.
 */
public class RuleReplaceMatchOnAxisOnLetVariableIfPossible extends AbstractBottomUpRule {

  @Override
  public Expression rewritePost(OptimizerData data, Expression expr) {
    ForLetVariable var;
    Expression ret;
    List<GeneralFLWGDORExpression.Clause> clauses = null;
    if (expr.getExpressionKind() == Expression.LET) {
      var = ((LetExpression)expr).getVariable();
      ret = ((LetExpression)expr).getExpression();
    } else if (expr.getExpressionKind() == Expression.FLWGDOR) {
      GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression)expr;
      clauses = flwgdor.getClauses();
      // The let must be last, so the return runs exactly once per binding of the variable.
      if (clauses.isEmpty() || clauses.get(clauses.size() - 1).getKind() != GeneralFLWGDORExpression.Clause.LET_CLAUSE)
        return fail(1);
      var = ((GeneralFLWGDORExpression.LetClause)clauses.get(clauses.size() - 1)).getLetVariable();
      ret = flwgdor.getReturn();
    } else {
      return fail(0);
    }
    // Counting stops at 2; exactly one use is needed, and a use inside a loop would evaluate the
    // bound expression many times.
    if (ret.computeOccurences(var, 2) != 1 || ret.usesInsideLoop(var))
      return fail(2);
    // a declared type is checked by the binding; it may go only when the bound value has it
    if (var.getDeclaredType() != null && !var.getSequence().returnType(false).isSubtypeOf(var.getDeclaredType()))
      return fail(4);
    // Since $v is used once, the step found is its only use.
    Expression found = ret.findDescendantOrSelf(new MatchOnAxisOn(var), new LinkedList<Object>());
    if (found == null)
      return fail(3);
    FirstOrderExpression axis = (FirstOrderExpression)((MatchExpression)found).getItem();
    Expression arg = axis.getArguments().get(0);
    // A type match stays in place with s as its child, so the check still applies to the value.
    if (arg.getExpressionKind() == Expression.TYPEMATCH) {
      arg.replaceChild(((TypeMatchExpression)arg).getChild(), var.getSequence());
      arg.resetType();
    } else {
      axis.setArgument(0, var.getSequence());
    }
    // Types are reset along the changed path so they are computed again from s.
    axis.resetType();
    found.resetType();
    // With a let expression, or a FLWGDOR whose only clause was the let, the return expression
    // replaces the whole expression.
    if (clauses == null || clauses.size() == 1)
      return pass(0, ret);
    GeneralFLWGDORExpression flwgdor = (GeneralFLWGDORExpression)expr;
    // Only the last let clause is dropped; the earlier clauses are copied into a new list.
    flwgdor.setClauses(new ArrayList<GeneralFLWGDORExpression.Clause>(clauses.subList(0, clauses.size() - 1)));
    flwgdor.resetType();
    return pass(1, flwgdor);
  }

  /**
   * Finds match(axis($v), t) for a forward axis, with or without a type match on $v.
   */
  private static final class MatchOnAxisOn implements Expression.ExpressionTest {
    private final Variable m_var;

    MatchOnAxisOn(Variable var) {
      m_var = var;
    }

    @Override
    public boolean matches(Expression e) {
      if (e.getExpressionKind() != Expression.MATCH)
        return false;
      Expression item = ((MatchExpression)e).getItem();
      if (item.getExpressionKind() != Expression.FIRSTORDER)
        return false;
      FirstOrderExpression axis = (FirstOrderExpression)item;
      if (!RulePushAxisThruMaps.isForwardAxis(axis.getOperator()) || axis.getArguments().size() != 1)
        return false;
      Expression arg = axis.getArguments().get(0);
      if (arg.getExpressionKind() == Expression.TYPEMATCH)
        arg = ((TypeMatchExpression)arg).getChild();
      return CompilerTools.isVariableRef(arg, m_var);
    }
  }
}
