/*
 * Collapses a nested chain of match-over-children steps into one MatchChildPathExpression. The
 * loop walks inward from the given expression and looks through deflate wrappers. At each step it
 * prepends that step's node test, until it reaches an expression that is not a match over
 * children. That inner expression becomes the path's base. It returns fail(0) for an expression
 * already in path form and fail(1) when not even the outer expression is a matching step.
 */
package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.MatchChildPathExpression;
import oracle.xml.xquery.compiler.MatchExpression;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Replaces a chain of match expressions over child steps with a single
 * MatchChildPathExpression holding the node tests of the path.
 */
public class RuleReplaceChildrenMatchesWithChildPath extends AbstractTopDownRule {

  @Override
  public Expression rewritePre(OptimizerData data, Expression expr) {
    // A child path is not a MATCH, so the loop would also stop at once, but this check gives it
    // its own failure code.
    if (expr.getExpressionKind() == Expression.MATCHCHILDPATH) {
      return fail(0);
    }

    List nodeTestList = new ArrayList();
    Expression currexpr = expr;

    while (true) {
      currexpr = CompilerTools.seeThroughDeflate(currexpr);
      if (!isMatchChild(currexpr))
        break;
      MatchExpression fme = (MatchExpression) currexpr;
      FirstOrderExpression subexpr = (FirstOrderExpression) fme.getItem();
      /* Node tests are collected from the innermost step outwards. */
      nodeTestList.add(0, fme.getNodeTest());
      // Steps inward: the first argument of the children operator is the expression this step
      // navigates from, e.g. match(t2, children(match(t1, children(E)))) ends with base E and
      // tests [t1, t2].
      currexpr = subexpr.getArguments().get(0);
    }

    if (nodeTestList.size() == 0)
      return fail(1);

    MatchChildPathExpression result = new MatchChildPathExpression(expr
        .getContext(), currexpr, (NodeTest[]) nodeTestList
        .toArray(new NodeTest[0]));
    result.setSourceLocation(expr.getSourceLocation());

    return result;
  }

  private boolean isMatchChild(Expression expr) {
    if (expr.getExpressionKind() != Expression.MATCH)
      return false;
    Expression cn = ((MatchExpression) expr).getItem();
    if (cn.getExpressionKind() != Expression.FIRSTORDER)
      return false;
    // Both conditions are needed, since a match over any other axis or operator ends the path.
    return ((FirstOrderExpression) cn).getOperator() == CompilerConstants.CHILDREN;
  }
}
