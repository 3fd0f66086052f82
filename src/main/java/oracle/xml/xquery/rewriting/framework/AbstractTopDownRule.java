package oracle.xml.xquery.rewriting.framework;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Convenience abstract class that makes it easy to implement a new
 * top-down rule.  This must implement {@link #rewritePre}.
 */
public abstract class AbstractTopDownRule
  extends AbstractRuleImpl {
  /**
   * Return <code>true</code>.
   *
   * @see Rule#isTopDown()
   */
  @Override
  public boolean isTopDown( ) {
    return true;
  }

  /**
   * Not supported by top-down rules; always throws.
   */
  @Override
  public Expression rewritePost(OptimizerData data, Expression e) throws XQueryException{
    // Top-down rules sit only in the pre list, so this is reached only if isBottomUp is overridden
    // to true.
    throw new IllegalStateException( );
  }
}
