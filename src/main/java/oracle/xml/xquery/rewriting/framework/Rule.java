package oracle.xml.xquery.rewriting.framework;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * A rewrite rule of the optimizer. A rule is offered each node of the expression tree, top-down
 * before the children and/or bottom-up after them.
 */
public interface Rule {
  /**
   * @return true if one instance of the rule may be shared by several optimizations
   */
  boolean isCachable();

  /**
   * @return true if the rule is applied in the first traversal only
   */
  boolean isRunOnce();

  /**
   * A rule may answer true here and to isBottomUp, and is then offered each node twice, once
   * before and once after its children.
   */
  boolean isTopDown();

  boolean isBottomUp();

  /**
   * Offers a node before its children.
   * @return the rewritten node (possibly the same node, changed in place), or null if the rule
   *         did not apply
   */
  Expression rewritePre(OptimizerData data, Expression e) throws XQueryException;

  /**
   * Offers a node after its children.
   * @return the rewritten node (possibly the same node, changed in place), or null if the rule
   *         did not apply
   */
  Expression rewritePost(OptimizerData data, Expression e) throws XQueryException;
}
