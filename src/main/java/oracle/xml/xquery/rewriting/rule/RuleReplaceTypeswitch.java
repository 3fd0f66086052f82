/*
 * Replaces a typeswitch with a let of a new variable over the typeswitch operand and a chain of
 * if-then-else expressions, one per clause, each testing the let variable with instance of against
 * the clause type. Each clause body is copied with a substitution from the typeswitch variable to
 * the let variable, so every branch reads the single binding.
 */
package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.compiler.InstanceOfExpression;
import oracle.xml.xquery.compiler.LetExpression;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.TypeswitchExpression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.xdbc.Context;

/**
 * Rewrites a typeswitch into conditionals:
 * <pre>
 *   let $v := operand
 *   return if ($v instance of T1) then E1 else if ($v instance of T2) then E2 ... else ()
 * </pre>
 * The clauses are tested in order; the default clause is the last one.
 */
public class RuleReplaceTypeswitch extends AbstractTopDownRule {

  @Override
  public Expression rewritePre(OptimizerData data, Expression expr) {
    if (expr.getExpressionKind() != Expression.TYPESWITCH)
      return fail(0);
    TypeswitchExpression ts = (TypeswitchExpression)expr;
    Context ctx = ts.getContext();
    ForLetVariable var = ts.getVariable();
    // A fresh let variable takes over the sequence of the typeswitch variable; the old variable is
    // not reused.
    ForLetVariable let = new ForLetVariable(ctx, var.getSequence(), Variable.LET);
    let.setSourceLocationAttributesFrom(var);
    Substitution s = new Substitution();
    s.put(var, let);
    List<TypeswitchExpression.TypeswitchClause> clauses = ts.getClauses();
    // The chain ends in the empty sequence, reached only when no clause test holds.
    Expression result = CompilerTools.generateEmptySeqExpr(ctx);
    for (int i = clauses.size() - 1; i >= 0; i--) {
      TypeswitchExpression.TypeswitchClause c = clauses.get(i);
      // Each body is copied, not moved, so its references to the old variable are rewritten
      // through the substitution.
      Expression branch = c.getExpression().copy(s);
      Expression test = new InstanceOfExpression(ctx, let.createRef(ctx), c.getType());
      test.setSourceLocation(branch.getSourceLocation());
      result = new IfThenElseExpression(ctx, test, branch, result);
      result.setSourceLocation(branch.getSourceLocation());
    }
    result = new LetExpression(ctx, let, result);
    result.setSourceLocation(ts.getSourceLocation());
    return pass(0, result);
  }
}
