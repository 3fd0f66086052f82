package oracle.xml.xquery.rewriting.framework;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.util.StopWatch;

/**
 * Depth-first rule iterator that applies top-down rules to a node
 * before its children and bottom-up rules after them, repeating
 * while changes are recorded and logging its progress.
 */
class DebugRuleIterator
    extends SingletonRuleIterator
{
    /**
     * The 0 arrays hold all rules; the N arrays drop run-once rules and exist for repeat passes.
     */
    private final Rule[] _preRules0;
    private final Rule[] _postRules0;
    private final Rule[] _preRulesN;
    private final Rule[] _postRulesN;

    public DebugRuleIterator(List<Rule> rules)
    {
        // The first rule goes to the superclass, so the list must not be empty.
        super( rules.get( 0 ) );

        final List<Rule> preRules = new ArrayList<Rule>( );
        final List<Rule> postRules = new ArrayList<Rule>( );

        for (Rule r : rules)
        {
            // A rule may be both top-down and bottom-up and then lands in both lists, in input
            // order.
            if( r.isTopDown( ) )
                preRules.add(r);
            if( r.isBottomUp( ) )
                postRules.add(r);
        }

        _preRules0 = preRules.toArray( new Rule[preRules.size( )] );
        _postRules0 = postRules.toArray( new Rule[postRules.size( )] );

        // Run-once rules are removed only after the 0 arrays are built, so the first pass still
        // sees them.
        for (final Iterator<Rule> it = preRules.iterator( ); it.hasNext( ); )
            if( it.next( ).isRunOnce( ) )
                it.remove( );

        for (final Iterator<Rule> it = postRules.iterator( ); it.hasNext( ); )
            if( it.next( ).isRunOnce( ) )
                it.remove( );

        _preRulesN = preRules.toArray( new Rule[preRules.size( )] );
        _postRulesN = postRules.toArray( new Rule[postRules.size( )] );
    }

    /**
     * Returns a description of the pre and post rules.
     */
    @Override
    public String toString( ) {
        return "{" + getClass( )
               + ": pre=" + Arrays.asList( _preRules0 )
               + " post=" + Arrays.asList( _postRules0 )
               + "}";
    }

    /**
     * Override process method only for the purposes of logging.
     */
    @Override
    public void process( OptimizerData data )
      throws XQueryException {

        final boolean debug = ( OptimizerDebug.LOGGABLE_FINE
                           && OptimizerDebug.isLoggable( data.getExpression() ) );
        if( debug ) {
            OptimizerDebug.LOGGER.fine( "Starting iterator " + this );
        }

        int iter = 0;
        // Counts one change up front so the loop runs at least once.
        data.setExpressionChange( );

        final boolean debugN = ( OptimizerDebug.LOGGABLE_FINER
                            && OptimizerDebug.isLoggable( data.getExpression( ) ) );

        StopWatch sw = null;
        if( debugN ) {
            sw = new StopWatch( );
            sw.start( );
        }

        // The first pass uses all rules and later passes drop run-once ones; passes repeat until
        // one records no change, so a rule that always returns non-null never terminates.
        while( data.getExpressionChangeCount( ) > 0 ) {
            data.resetExpressionChange( );
            data.setExpression( iter == 0 ? iterate( data ) : iterateN( data ) );
            iter++;

            if( debugN ) {
                // The watch is restarted after each log, so each logged time is for its own
                // iteration.
                sw.stop( );
                OptimizerDebug.LOGGER.finer( "Completed iteration: " + iter
                                + " time: " + sw.getElapsedTime( )
                                + " changes: " + data.getExpressionChangeCount( ) );
                sw.start( );
            }
        }

        if( debugN ) {
            OptimizerDebug.LOGGER.finer( data.getExpression().toString() );
        }
    }

    /**
     * Traverses the expression tree of <code>data</code> in
     * depth-first order, applying the rules in
     * <code>_preRules0</code> to each node before its children and
     * the rules in <code>_postRules0</code> after them, and returns the
     * rewritten tree.
     *
     * @return the expression tree rewritten
     */
    @Override
    public final Expression iterate(OptimizerData data)
      throws XQueryException {

          return iterate(data, _preRules0, _postRules0);
      }

    /*
     * Same as iterate, but without the run-once rules.
     */
    public final Expression iterateN(OptimizerData data)
      throws XQueryException {

          return iterate(data, _preRulesN, _postRulesN);
    }


    private static Expression iterate(
             final OptimizerData data,
             final Rule[] preRules,
             final Rule[] postRules)
      throws XQueryException
    {
          // initialize parent Expression (input)
          Expression input = data.getExpression( );

          // attempt to apply top-down rules on current node
          for(Rule rule : preRules )
          {
              // Later rules see the result of earlier ones on the same node. Each non-null result
              // counts as a change even if it is the same object.
              final Expression e = rule.rewritePre( data, input );
              if( e != null )
              {
                  data.setExpressionChange( );
                  data.setExpression( e );
                  input = e;
              }
          }

          // initialize child Expressions (children)
          final List<Expression> children = input.getChildren( );
          // for each child of the current node
          final int cn = children.size( );
          for( int cnt = 0; cnt < cn; cnt++ )
          {
              final Expression child = children.get(cnt);
              // Children are rewritten in place through replaceChild, so the root keeps its
              // identity here.
              iterateNested(data, input, child, preRules, postRules);
          }

          // attempt to apply bottom-up rules on current node
          for(Rule rule : postRules )
          {
              // A bottom-up rewrite of the root replaces it in the data and in the returned value.
              final Expression e = rule.rewritePost( data, input );
              if( e != null )
              {
                  data.setExpressionChange( );
                  data.setExpression( e );
                  input = e;
              }
          }

          return input;
    }


    private static void iterateNested(
             final OptimizerData data,
             final Expression parent,
             final Expression input,
             final Rule[] preRules,
             final Rule[] postRules)
      throws XQueryException
    {
          Expression child = input;

          // attempt to apply top-down rules on current node
          for (final Rule rule : preRules )
          {
              // apply current rule to current node
              final Expression e = rule.rewritePre( data, child );
              if( e != null )
              {
                  // A rule may return the node itself to report an in-place change; that counts
                  // without replacing it in the parent.
                  data.setExpressionChange( );
                  // update parent
                  if( child != e )
                  {
                      parent.replaceChild(child, e);
                      // update current/input
                      child = e;
                  }
              }
          }

          // initialize child Expressions (children)
          final List<Expression> children = child.getChildren( );
          // for each child of the current node
          for(int cnt = 0, cn = children.size( ); cnt < cn; cnt++)
          {
              // traverse the subtree
              iterateNested(data, child, children.get( cnt ), preRules, postRules);
          }

          // attempt to apply bottom-up rules on current node
          for (final Rule rule : postRules )
          {
              // apply current rule to current node
              final Expression e = rule.rewritePost( data, child );
              if( e != null )
              {
                  data.setExpressionChange( );
                  if( child != e )
                  {
                      // update parent
                      parent.replaceChild(child, e);
                      // update current/input
                      child = e;
                  }
              }
          }
    }
}
