package oracle.xml.xquery.rewriting.framework;

import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Applies one rule to every node of the expression tree, traversal after traversal, until a
 * traversal changes nothing. A top-down rule sees a node before its children, a bottom-up rule
 * after them.
 */
public class SingletonRuleIterator {
  private final Rule m_rule;

  public SingletonRuleIterator(Rule rule) {
    m_rule = rule;
  }

  /**
   * Rewrites the expression of the data until no change is recorded.
   */
  public void process(OptimizerData data) throws XQueryException {
    // The change count is cleared before each traversal, so the loop tests only the traversal just
    // made.
    data.resetExpressionChange();
    data.setExpression(iterate(data));
    // A run-once rule gets exactly one traversal. Any other rule repeats until a traversal records
    // no change, so a rule that returns non-null on every traversal never lets the loop end.
    boolean runOnce = m_rule.isRunOnce();
    while (!runOnce && data.getExpressionChangeCount() > 0) {
      data.resetExpressionChange();
      data.setExpression(iterate(data));
    }
  }

  /**
   * One traversal of the expression of the data.
   * @return the rewritten expression
   */
  public Expression iterate(OptimizerData data) throws XQueryException {
    Expression input = data.getExpression();
    boolean rewritten = false;
    if (m_rule.isTopDown()) {
      Expression e = m_rule.rewritePre(data, input);
      if (e != null) {
        rewritten = true;
        // The root has no parent to replace it in, so the new root is stored in the data and
        // returned.
        data.setExpression(e);
        input = e;
      }
    }
    List<Expression> children = input.getChildren();
    for (int i = 0, n = children.size(); i < n; i++)
      rewritten = iterateNested(data, input, children.get(i), rewritten);
    if (m_rule.isBottomUp()) {
      Expression e = m_rule.rewritePost(data, input);
      if (e != null) {
        rewritten = true;
        data.setExpression(e);
        input = e;
      }
    }
    // Any non-null result counts as a change, even the same expression changed in place.
    if (rewritten)
      data.setExpressionChange();
    return input;
  }

  private boolean iterateNested(OptimizerData data, Expression parent, Expression input,
                                boolean rewritten) throws XQueryException {
    Expression child = input;
    if (m_rule.isTopDown()) {
      Expression e = m_rule.rewritePre(data, child);
      if (e != null) {
        rewritten = true;
        // A rule may change the node in place and return it, and then there is nothing to replace.
        if (e != child) {
          parent.replaceChild(child, e);
          child = e;
        }
      }
    }
    // The children of the replacement are traversed, not those of the node it replaced.
    List<Expression> children = child.getChildren();
    for (int i = 0, n = children.size(); i < n; i++)
      rewritten = iterateNested(data, child, children.get(i), rewritten);
    if (m_rule.isBottomUp()) {
      Expression e = m_rule.rewritePost(data, child);
      if (e != null) {
        rewritten = true;
        if (e != child) {
          parent.replaceChild(child, e);
          child = e;
        }
      }
    }
    return rewritten;
  }

  @Override
  public String toString() {
    return "{" + getClass() + ": " + m_rule + "}";
  }
}
