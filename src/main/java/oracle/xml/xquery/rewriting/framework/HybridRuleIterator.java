package oracle.xml.xquery.rewriting.framework;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Rule iterator splitting the rules into two - top-down and
 * bottom-up.  On a single traversal of the expression tree, visits
 * each node once, offering it (parent first) top-down,
 * post-children bottom-up.
 */
class HybridRuleIterator
    extends SingletonRuleIterator
{
    private final Rule[] _preRules0;
    private final Rule[] _postRules0;
    private final Rule[] _preRulesN;
    private final Rule[] _postRulesN;

    public HybridRuleIterator(List<Rule> rules) {
        super( rules.get( 0 ) );
        final List<Rule> preRules = new ArrayList<Rule>( );
        final List<Rule> postRules = new ArrayList<Rule>( );

        for (Rule r : rules)
        {
            if( r.isTopDown( ) )
                preRules.add(r);
            if( r.isBottomUp( ) )
                postRules.add(r);
        }

        _preRules0 = preRules.toArray( new Rule[preRules.size( )] );
        _postRules0 = postRules.toArray( new Rule[postRules.size( )] );

        for (final Iterator<Rule> it = preRules.iterator( ); it.hasNext(); )
            if( it.next( ).isRunOnce( ) )
                it.remove( );

        for (final Iterator<Rule> it = postRules.iterator( ); it.hasNext(); )
            if( it.next( ).isRunOnce( ) )
                it.remove( );

        _preRulesN = preRules.toArray( new Rule[preRules.size( )] );
        _postRulesN = postRules.toArray( new Rule[postRules.size( )] );
    }

    /**
     * Returns a description of the pre and post rules.
     */
    @Override
    public String toString( )
    {
        return "{" + getClass( )
               + ": pre=" + Arrays.asList( _preRules0 )
               + " post=" + Arrays.asList( _postRules0 )
               + "}";
    }

    /**
     * Run all rules once over the expression, then keep processing
     * it with the rules that are not run-once while the previous
     * pass recorded changes.
     */
    @Override
    public final void process( OptimizerData cntxt)
        throws XQueryException
    {
        // The first pass uses all rules, run-once ones included; later passes use only the N
        // rules, so run-once rules fire exactly one traversal.
        cntxt.resetExpressionChange( );
        cntxt.setExpression( iterate(cntxt) );

        for(;;) {
            if (cntxt.getExpressionChangeCount( ) <= 0)
                break;
            cntxt.resetExpressionChange( );
            cntxt.setExpression( iterateN(cntxt) );
        }
    }

    /**
     * Traverses the expression tree depth-first, applying the
     * top-down rules to each node before its children and the
     * bottom-up rules after them, and returns the rewritten tree.
     */
    @Override
    public final Expression iterate(OptimizerData data)
      throws XQueryException
    {
        return iterate(data, _preRules0, _postRules0);
    }

    /*
     * Same as iterate, but without the run-once rules.
     */
    public final Expression iterateN(OptimizerData data)
      throws XQueryException
    {
        return iterate(data, _preRulesN, _postRulesN);
    }


    private static Expression iterate(
             final OptimizerData data,
             final Rule[] preRules,
             final Rule[] postRules)
      throws XQueryException
    {
          Expression input = data.getExpression( );
          boolean rewritten = false;

          for (final Rule rule : preRules )
          {
              // apply current rule to current node
              final Expression e = rule.rewritePre(data, input);
              if (e != null) {
                  rewritten = true;
                  data.setExpression(e);
                  input = e;
              }
          }

          final List<Expression> children = input.getChildren( );
          for(int cnt = 0, cn = children.size( ); cnt < cn; cnt++)
          {
              // The flag is threaded through recursion and only ever turns true.
              rewritten = iterateNested(data, input, children.get( cnt ), preRules, postRules, rewritten);
          }

          for (final Rule rule : postRules )
          {
              // apply current rule to current node
              final Expression e = rule.rewritePost(data, input);
              if (e != null) {
                  rewritten = true;
                  data.setExpression(e);
                  input = e;
              }
          }

          // a whole traversal counts as at most one change
          if (rewritten) data.setExpressionChange( );

          return input;
    }


    private static boolean iterateNested(
             final OptimizerData data,
             final Expression parent,
             final Expression input,
             final Rule[] preRules, final Rule[] postRules,
             boolean rewritten)
      throws XQueryException
    {
          Expression child = input;

          for (final Rule rule : preRules )
          {
              // apply current rule to current node
              final Expression e = rule.rewritePre(data, child);
              if( e != null )
              {
                  // A non-null result counts even when it is the same node, which was changed in
                  // place.
                  rewritten = true;
                  // update parent
                  if( child != e )
                  {
                      parent.replaceChild(child, e);
                      // update current/input
                      child = e;
                  }
              }
          }

          final List<Expression> children = child.getChildren( );
          for(int cnt = 0, cn = children.size( ); cnt < cn; cnt++)
          {
              rewritten = iterateNested(data, child, children.get(cnt), preRules, postRules, rewritten);
          }

          // attempt to apply bottom-up rules on current node
          for (final Rule rule : postRules )
          {
              // apply current rule to current node
              final Expression e = rule.rewritePost(data, child);
              if( e != null )
              {
                  rewritten = true;
                  if( child != e )
                  {
                      // update parent
                      parent.replaceChild(child, e);
                      // update current/input
                      child = e;
                  }
              }
          }
          return rewritten;
    }
}
