package oracle.xml.xquery.rewriting.framework;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Convenience abstract class that makes it easy to implement a new
 * bottom-up rule.  This must implement {@link #rewritePost}.
 */
public abstract class AbstractBottomUpRule
  extends AbstractRuleImpl {
  /**
   * Return <code>true</code>.
   *
   * @see Rule#isBottomUp()
   *
   */
  @Override
  public boolean isBottomUp( ) {
    return true;
  }

  /**
   * It is not possible to override this method!
   */
  @Override
  public final Expression rewritePre(OptimizerData data, Expression e) throws XQueryException{
    // Bottom-up rules are never offered top-down, so reaching this means isTopDown was overridden
    // to true.
    throw new IllegalStateException( );
  }
}
