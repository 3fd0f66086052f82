package oracle.xml.xquery.rewriting.framework;

import oracle.xml.xquery.compiler.Expression;

/**
 * Abstract class that makes it easy to implement {@link Rule} interface
 * components.  Implements {@link Rule#isCachable} to return
 * <code>true</code>.
 */
public abstract class AbstractRuleImpl
    implements Rule
{
  /**
   * Return <code>true</code>.
   *
   * @return <code>true</code>
   */
  @Override
  public boolean isCachable( )
  {
    // Defaults for all rules: cachable, not run-once, and neither top-down nor bottom-up until a
    // subclass says so; a rule with both flags false is never applied by the iterators.
    return true;
  }

  /**
   * Return <code>false</code>.
   *
   * @return <code>false</code>
   */
  @Override
  public boolean isRunOnce( )
  {
    return false;
  }

  /**
   * Return <code>false</code>.
   *
   * @see Rule#isTopDown()
   */
  @Override
  public boolean isTopDown( )
  {
    return false;
  }

  /**
   * Return <code>false</code>.
   *
   * @see Rule#isBottomUp()
   */
  @Override
  public boolean isBottomUp( )
  {
    return false;
  }

  /**
   * Indicate that the predicate whose number passed as the argument
   * failed. Return <code>null</code>.
   *
   * @param predicateNumberInRuleImpl The number of the tested predicate.
   * The caller must make sure that the same integer number
   * identifies the same predicate throughout the life time of the
   * rule instance.
   * @return <code>null</code>.
   */
  public final Expression fail(int predicateNumberInRuleImpl) {
      // The predicate number is ignored here; only pass logs it.
      return null;
  }

  /**
   * Indicate that the predicate whose number is passed as the
   * argument <code>predicateNumberInRuleImpl</code> succeeded.  Return
   * the argument <code>e</code> to allow the programmer to write one-liners.
   *
   * @param predicateNumberInRuleImpl The number of the tested predicate.
   * The caller must make sure that the same integer number
   * identifies the same predicate throughout the life time of the
   * rule instance.
   * @param e The expression to return.
   * @return The argument <code>e</code>.
   */
  public final Expression pass(int predicateNumberInRuleImpl, Expression e)
  {
    // The static flag is checked first so the per-expression connection lookup in isLoggable is
    // skipped when FINER logging is off.
    if( OptimizerDebug.LOGGABLE_FINER
     && OptimizerDebug.isLoggable( e )
     )
    {
        final String s = String.valueOf( predicateNumberInRuleImpl );
        OptimizerDebug.LOGGER.finer( this.toString( ) + " PASSED(" + s + ")" );
    }

    return e;
  }

  /**
   * Print the rule class name.
   *
   * @return The class name of this object.
   */
  @Override
  public String toString( )
  {
    // Used in log lines and in iterator descriptions.
    return this.getClass( ).getName( );
  }
}
