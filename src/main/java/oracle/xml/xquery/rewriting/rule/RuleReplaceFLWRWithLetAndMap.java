/*
 * Peels the first variable and its counter off a FLWR expression and binds it with a let or a map
 * around what remains. What remains is the shortened FLWR, or just its return when no variables
 * are left. Conjuncts of the where clause whose free variables are all available at that point are
 * moved into an if-then-else that yields the empty sequence otherwise. Other conjuncts stay in the
 * FLWR's where. The input expression's variable, counter and where lists are changed in place.
 */
package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FLWRExpression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.compiler.LetExpression;
import oracle.xml.xquery.compiler.MapExpression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Splits the first variable off a FLWR expression and turns it into a let or
 * map expression. Where predicates that only depend on variables available at
 * that point are pushed down into a conditional around the rest.
 */
public class RuleReplaceFLWRWithLetAndMap extends AbstractTopDownRule {

  @Override
  public Expression rewritePre(OptimizerData data, Expression expr){
    if (expr.getExpressionKind() != Expression.FLWR)
      return fail(0);

    FLWRExpression flwexpr = (FLWRExpression) expr;
    Expression whereExpr = flwexpr.getWhere();
    Expression returnExpr = flwexpr.getReturn();
    ForLetVariable forLetExpr = (ForLetVariable) flwexpr.getFLWRVariables().remove(0);
    Variable countVar = (Variable) flwexpr.getCounters().remove(0);

    /* Make a result expression. ------------------------------------- */
    Expression result;
    if (flwexpr.getFLWRVariables().isEmpty())
      result = returnExpr;
    else
      result = flwexpr;

    /********************************************************************************
     * Push down the where expression
     ********************************************************************************/
    Set availVariables = expr.getFreeVariables();
    availVariables.add(forLetExpr);
    if (countVar != null)
      availVariables.add(countVar);

    Expression pushDownPred = null;
    if (whereExpr != null) {
      Object[] predArgs = null;
      List preds = null;
      // A top-level AND is split into its conjuncts; any other where is one predicate.
      if (whereExpr.getExpressionKind() == Expression.FIRSTORDER
          && ((FirstOrderExpression) whereExpr).getOperator() == CompilerConstants.AND)
        preds = ((FirstOrderExpression) whereExpr).getArguments();
      else {
        preds = new ArrayList();
        preds.add(whereExpr);
      }
      // The array is a snapshot, so removing from preds in the loop does not disturb iteration.
      // For an AND, preds is its own argument list, so removal shrinks that where in place.
      predArgs = preds.toArray();

      List pushDownPredList = new ArrayList();
      for (int i = 0; i < predArgs.length; i++) {
        Expression p = (Expression) predArgs[i];
        // E.g. for $a in X, $b in Y where $a > 1 and $b > 2: $a > 1 moves out now, and $b > 2
        // stays because $b is not yet available.
        if (availVariables.containsAll(p.getFreeVariables())) {
          /* Nothing blocks a pushdown of this predicate. */
          pushDownPredList.add(p);
          preds.remove(p);
        }
      }

      if (!pushDownPredList.isEmpty()) {
        if (pushDownPredList.size() == 1)
          pushDownPred = (Expression) pushDownPredList.get(0);
        else {
          pushDownPred = new FirstOrderExpression(expr.getContext(), CompilerConstants.AND,
              pushDownPredList);
          pushDownPred.setSourceLocation(expr.getSourceLocation());
        }
        // The where is cleared only when every conjunct moved; otherwise the AND keeps just the
        // remaining ones.
        if (preds.isEmpty())
          flwexpr.setWhere(null);
      }
    }
    if (pushDownPred != null) {
      // The empty else branch drops results for bindings where the predicate is false, as the
      // where clause did.
      result = new IfThenElseExpression(expr.getContext(), pushDownPred, result,
          CompilerTools.generateEmptySeqExpr(expr.getContext()));
      result.setSourceLocation(pushDownPred.getSourceLocation());
    }

    // A for variable becomes a map, which also binds the counter.
    if (forLetExpr.getVariableKind() == Variable.LET) 
      result = new LetExpression(expr.getContext(), forLetExpr, result);
    else 
      result = new MapExpression(expr.getContext(), forLetExpr, countVar, result);

    result.setSourceLocation(forLetExpr.getSourceLocation());

    return pass(0, result);
  }
}
