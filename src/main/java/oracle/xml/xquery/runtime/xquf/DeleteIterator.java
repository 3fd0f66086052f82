/*
 * Turns the nodes produced by a target iterator into delete update primitives keyed by node
 * identifier. open and close are passed on to the target, and clone rebuilds the iterator over a
 * cloned target with a cloned token factory. Each fetchNext call consumes target items until one
 * qualifies or the target is exhausted.
 */
package oracle.xml.xquery.runtime.xquf;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Returns a delete token for each target node that has a parent;
 * target nodes without a parent are skipped.
 */
public class DeleteIterator extends GenericIterator
{
  TokenIterator target;

  public DeleteIterator( Context ctx, Context staticContext, TokenIterator target )
  {
    super( ctx, staticContext );
    this.target = target;
  }

  public DeleteIterator clone( CloningContext cc ) throws CloneNotSupportedException
  {
    final TokenIterator target1 = cc.getCloneFor( target );
    final DeleteIterator iter = new DeleteIterator( cc.getContext(), m_staticContext, target1);
    iter.setTokenFactory( cc.getCloneFor( m_tokenFactory ) );
    iter.setFrom( this );
    return iter;
  }

  public void open() throws XQueryException
  {
    super.open();
    target.open();
  }

  public void close() throws XQueryException
  {
    super.close();
    target.close();
  }

  protected Token fetchNext() throws XQueryException 
  {
  	for( ;; ) 
    {
      // Each item is expected to begin with a NodeToken, and its identifier decides whether a
      // delete is emitted.
      final Token tok = target.peekNext();
      if (tok == null) return null;
      final Identifier id = ((NodeToken) tok).getID();
      final DataSource ds = id.getDataSource();
      // skipItems(1) moves past the whole item, so a node spread over many tokens is seen only
      // once.
      target.skipItems(1);
      // The loop continues past parentless nodes, so one call may consume several items before it
      // returns a token or null.
      if (ds.getParent(id) != null) {
        return m_tokenFactory.delete(id);
      }
    }
  }

  public void draw( Grapher grap )
  {
    super.draw( grap );
    grap.edge( getName(), target.getName(), "target", "" );
    ((Drawable) target).draw( grap );
  }
}//DeleteIterator
