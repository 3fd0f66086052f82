/*
 * Runs put requests as they stream in from the single sub-iterator, and never emits a token of its
 * own: fetchNext loops until the input ends and then returns null. Each BeginPutToken is resolved
 * to a function evaluator. The tokens that follow it are handed to that function as an item
 * sequence, together with the put's URI as a string, and then the end-put token is consumed. init
 * must run before fetchNext, because it creates the resolver and the shared item iterator.
 */
package oracle.xml.xquery.runtime.xquf;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequence;

import oracle.xml.xquery.OXQFunctionEvaluator;
import oracle.xml.xquery.adapter.java.XQJFunctionBindingFactory;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.xquf.BeginPutToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCFunctionContext;
import oracle.xml.xquery.xqjimpl.OXQCUtils;

public class ApplyPutsStreamingIterator extends FirstOrderIterator
{
  PutResolver         m_putResolver;
  OXQCFunctionContext m_fxCtx;
  ItemIterator        m_ii;

  public ApplyPutsStreamingIterator( Context ctx, Context staticContext, TokenIterator[] subIters )
  {
    super( ctx, staticContext, subIters );
    m_fxCtx = new OXQCFunctionContext( ctx, staticContext, null );
    // In a debug runtime, this iterator may only be built when XQUF checks are relaxed in the
    // static context.
    if( XQRL.DEBUG_RUNTIME && !staticContext.isRelaxXQUFChecks() )
      throw new IllegalStateException();
  }//constructor
    
  public void init() throws XQueryException
  {
    m_putResolver = new PutResolver( getStaticContext() );
    m_ii      = new ItemIterator();
  }//init

  protected Token fetchNext() throws XQueryException
  {
    for(;;)
    {
      // The token read here is cast to BeginPutToken, so the input must repeat begin-put, content,
      // end-put.
      Token beginPut = m_subIters[0].next();
      if( beginPut == null )
        return beginPut;
      BeginPutToken bpt = (BeginPutToken)beginPut;

      OXQFunctionEvaluator putFn = m_putResolver.resolvePut( bpt );
      // m_ii reads straight from the same sub-iterator, so the put function consumes the content
      // from the stream rather than from a copy.
      m_ii.bind( m_subIters[0] );

      XQSequence fxParam1 = OXQCUtils.convert( m_ii, getStaticContext() );
      XQSequence fxParam2 = OXQCUtils.convert( new ConstantIterator( BasicTokenFactory.INSTANCE.createString( bpt.getURI() ) ), getStaticContext() );

      try
      {
        putFn.evaluate( m_fxCtx, new XQSequence[] { fxParam1, fxParam2 } );
      }
      catch( XQueryException e )
      {
        throw e;
      }
      catch( XQException e )
      {
        throw XQJFunctionBindingFactory.createUserException( e );
      }
      // Draining whatever the put function left unread leaves the end-put token as the next token.
      m_ii.exhaust();
      //pull endput token
      m_subIters[0].next();
    }//loop
  }//fetchNext
}//ApplyPutsStreamingIterator
