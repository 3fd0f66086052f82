package oracle.xml.xquery.rewriting.framework;

/**
 * Convenience abstract class that makes it easy to implement a new
 * rule that is hybrid top-down/bottom-up.  That is, it must implement
 * both {@link #rewritePre} and {@link #rewritePost}.  If it only needs one
 * of those methods, it should extend {@link AbstractTopDownRule}
 * or {@link AbstractBottomUpRule} respectively, to get a convenient
 * default implementation of <code>rewritePost</code> or
 * <code>rewritePre</code>.
 */
public abstract class AbstractHybridRule
  extends AbstractRuleImpl {
  /**
   * Return <code>true</code>.
   *
   * @see Rule#isTopDown()
   */
  @Override
  public boolean isTopDown( ) {
    // Both flags are true, so iterators put the rule in both the pre and post lists and call both
    // rewrite methods.
    return true;
  }

  /**
   * Return <code>true</code>.
   *
   * @see Rule#isBottomUp()
   */
  @Override
  public boolean isBottomUp( ) {
    return true;
  }
}
