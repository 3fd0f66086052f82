/*
 * Applies a pending update list and then returns the ordinary result tokens. The first fetchNext
 * drains the sub-iterator, separating update primitives and put content from the other tokens,
 * which it buffers. apply then runs preprocess, which checks for attribute-name clashes and
 * locates the put ranges. It collects the targeted data sources, checking that they are mutable
 * and distinct and that updates are enabled, applies the primitives in fixed passes, finalizes
 * each data source and finally calls the put functions. Later fetchNext calls replay the buffered
 * tokens.
 */
package oracle.xml.xquery.runtime.xquf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequence;

import oracle.xml.xquery.OXQFunctionEvaluator;
import oracle.xml.xquery.adapter.java.XQJFunctionBindingFactory;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.store.MutableDataSource;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.xquf.BeginPutToken;
import oracle.xml.xquery.tokens.xquf.NodeListUpdatePrimitiveToken;
import oracle.xml.xquery.tokens.xquf.RenameToken;
import oracle.xml.xquery.tokens.xquf.ReplaceElementContentToken;
import oracle.xml.xquery.tokens.xquf.ReplaceValueToken;
import oracle.xml.xquery.tokens.xquf.TargetUpdatePrimitiveToken;
import oracle.xml.xquery.tokens.xquf.UpdatePrimitiveToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCFunctionContext;
import oracle.xml.xquery.xqjimpl.OXQCUtils;

public class ApplyUpdatesIterator
  extends FirstOrderIterator
{
  /**
   * Holds the non-update tokens for replay. xdmIndex is -1 until the input has been drained, and
   * after that it is the next read position.
   */
  TokenBuffer xdm      = new TokenBuffer();
  int         xdmIndex;
  /**
   * Null means the context's getEnableUpdates setting decides, and a value set through
   * setUpdatesEnabled overrides it.
   */
  Boolean     updatesEnabled;
  
  public ApplyUpdatesIterator( Context ctx, Context staticContext,
                               TokenIterator[] subIters )
  {
    super( ctx, staticContext, subIters );
  }//constructor

  public void setUpdatesEnabled( boolean val )
  {
    updatesEnabled = val;
  }

  public void init() throws XQueryException
  {
    xdm.clear();
    xdmIndex = -1;
  }//init

  public void close() throws XQueryException
  {
    // fetchNext closes the sub-iterator after draining it, so close only closes it here when
    // fetchNext never ran.
    if( xdmIndex == -1 )
      m_subIters[0].close();
    genericClose();
    xdm.clear();
  }//close

  protected Token fetchNext() throws XQueryException
  {
    if( xdmIndex != -1 )
      return nextXDM();

    // Setting the index before draining makes every later call take the replay branch above.
    xdmIndex = 0;
    TokenBuffer puts = new TokenBuffer();
    boolean lastPut = false;
    while( m_subIters[0].hasNext() )
    {
      Token t = m_subIters[0].next();
      // Once a BEGIN_PUT is seen, the non-primitive tokens after it go to puts until the next
      // update primitive resets lastPut. preprocess relies on the matching END_PUT being in this
      // buffer.
      if( Token.Kind.isUpdatePrimitive( t ) )
      {
        puts.add( t );
        lastPut = t.getKind() == Token.Kind.BEGIN_PUT;
      }
      else if( lastPut )
        puts.add( t );
      else
        xdm.add( t );
    }//while
    m_subIters[0].close();
    apply( puts );
    return nextXDM();
  }//fetchNext

  final private Token nextXDM() {
    // Returning null past the last buffered token ends the stream.
    return xdmIndex < xdm.size() ? xdm.get( xdmIndex++ ) : null;
  }//nextXDM

  public final void apply( TokenBuffer updNodes )
    throws XQueryException
  {
    // preprocess runs before any change, so its attribute checks read the data sources in their
    // original state.
    final IdentityHashMap<BeginPutToken, PutInfo> puts = preprocess( updNodes );
    final Set<MutableDataSource> dataSources = getUpdatedDataSources( updNodes );
    final boolean updEnabled = updatesEnabled == null ? getContext().getEnableUpdates() : 
                                                        updatesEnabled.booleanValue();

    // The enable check only fails when some TargetUpdatePrimitiveToken points into a data source
    // that will be modified.
    if( !dataSources.isEmpty() && !updEnabled )
      reportUserError( XQueryDynamicException.UPDATES_NOT_ENABLED );

    // The copy-namespaces inherit mode is passed to every rename, insert and replace-node call
    // below.
    boolean preserveNS = getStaticContext().getCopyNamespacesMode().inherit();
    UpdatePrimitiveToken updPTok;

    //
    //pass1: rename, values, inserts
    //
    for( int i = 0, size = updNodes.size(); i < size; i++ ) {
      final Token token = updNodes.get( i );
      if( !Token.Kind.isUpdatePrimitive( token ) )
        continue;
      updPTok = ( UpdatePrimitiveToken )token;
      // Kinds not listed here are skipped in this pass and handled by a later one.
      switch( updPTok.getKind() )
      {
        case( Token.Kind.RENAME ):
          rename( ( RenameToken )updPTok, preserveNS ); 
          break;
        case( Token.Kind.REPLACE_VALUE ):
          replaceValue( ( ReplaceValueToken )updPTok ); 
          break;
        case( Token.Kind.INSERT_ATTRIBUTES ):
          insertAttributes( ( NodeListUpdatePrimitiveToken )updPTok, preserveNS );   
          break;
        case( Token.Kind.INSERT_INTO ):
          insertInto( ( NodeListUpdatePrimitiveToken )updPTok, preserveNS );
          break;
      }//switch
    }

    //
    //pass2: insert primitives
    //
    for( int i = 0, size = updNodes.size(); i < size; i++ ) {
      final Token token = updNodes.get( i );
      if( !Token.Kind.isUpdatePrimitive( token ) )
        continue;
      updPTok = ( UpdatePrimitiveToken )token;
      switch( updPTok.getKind() )
      {
        case( Token.Kind.INSERT_BEFORE ):
          insertBefore( ( NodeListUpdatePrimitiveToken ) updPTok, preserveNS ); 
          break;
        case( Token.Kind.INSERT_AFTER ):
          insertAfter( ( NodeListUpdatePrimitiveToken )updPTok, preserveNS );
          break;
        case( Token.Kind.INSERT_INTO_AS_FIRST ):
          insertIntoAsFirst( ( NodeListUpdatePrimitiveToken )updPTok, preserveNS );
          break;
        case( Token.Kind.INSERT_INTO_AS_LAST ):
          insertIntoAsLast( ( NodeListUpdatePrimitiveToken )updPTok, preserveNS );
          break;
      }//switch
    }

    //
    //pass3: replace & replace element
    //
    for( int i = 0, size = updNodes.size(); i < size; i++ ) {
      final Token token = updNodes.get( i );
      if( !Token.Kind.isUpdatePrimitive( token ) )
        continue;
      updPTok = ( UpdatePrimitiveToken ) token;
      // Replace-node primitives all run before any replace-element-content primitive, because
      // these are two separate loops.
      if( updPTok.getKind() == Token.Kind.REPLACE_NODE )
        replaceNode( ( NodeListUpdatePrimitiveToken )updPTok, preserveNS ); 
    }
      
    for( int i = 0, size = updNodes.size(); i < size; i++ ) {
      final Token token = updNodes.get( i );
      if( !Token.Kind.isUpdatePrimitive( token ) )
        continue;
      updPTok = ( UpdatePrimitiveToken ) token;
      if( updPTok.getKind() == Token.Kind.REPLACE_ELEMENT_CONTENT )
        replaceElementContent( ( ReplaceElementContentToken )updPTok );
    }

    //
    //pass4: delete
    //
    for( int i = 0, size = updNodes.size(); i < size; i++ ) {
      final Token token = updNodes.get( i );
      if( !Token.Kind.isUpdatePrimitive( token ) )
        continue;
      updPTok = ( UpdatePrimitiveToken ) token;
      if( updPTok.getKind() == Token.Kind.DELETE )
        delete( ( TargetUpdatePrimitiveToken )updPTok );
    }

    //finalize
    for( MutableDataSource ds: dataSources ) 
      ds.finalizeChanges();

    //apply puts
    applyPuts( puts, updNodes );
  }//apply

  /**
   * Collects the distinct data sources targeted by TargetUpdatePrimitiveTokens. Duplicates are
   * skipped through the set, so three deletes in one source yield one entry. It reports
   * UPDATES_NOT_SUPPORTED for a source that is not mutable, and CONCURRENT_UPDATES when a new
   * source isSameSource as one already collected.
   */
  private Set<MutableDataSource> getUpdatedDataSources( TokenBuffer updNodes ) throws XQueryException
  {
    Set<MutableDataSource> dataSources = new HashSet<MutableDataSource>();
    for( int i = 0, size = updNodes.size(); i < size; i++ )
    {
      final Token token = updNodes.get( i );
      if( !(token instanceof TargetUpdatePrimitiveToken ) )
        continue;

      final DataSource ds = ((TargetUpdatePrimitiveToken)token).getTarget().getDataSource();
      if( dataSources.contains( ds ) )
        continue;

      //check for concurrent & unsupported updates
      if( !(ds instanceof MutableDataSource ) )
        reportUserError( XQueryDynamicException.UPDATES_NOT_SUPPORTED );

      final MutableDataSource mutableDS = (MutableDataSource)ds;
      for( MutableDataSource current : dataSources )
      {
        if( current.isSameSource( mutableDS ) )
          reportUserError( XQueryDynamicException.CONCURRENT_UPDATES );
      }

      dataSources.add( mutableDS );
    }//loop
    return dataSources;
  }//getUpdatedDataSources

  /**
   * Locates a put's content inside the update buffer. For example, BEGIN_PUT at 4, content at 5 to
   * 7 and END_PUT at 8 gives startIndex 5 and stopIndex 8.
   */
  class PutInfo
  {
    public PutInfo( int _start, int _stop, OXQFunctionEvaluator _eval )
    {
      startIndex = _start;
      stopIndex  = _stop;
      evaluator  = _eval;
    }

    int startIndex;
    int stopIndex;
    OXQFunctionEvaluator evaluator;

    int getStartIndex()
    {
      return startIndex; 
    }

    int getStopIndex() 
    {
      return stopIndex;
    }

    OXQFunctionEvaluator getEvaluator()
    {
      return evaluator;
    }

  }//PutInfo

  /**
   * Builds, for each element whose attribute set changes, the names its attributes will have, and
   * reports XUDY0021 on any duplicate. Along the way it resolves each put and records where its
   * content lies.
   */
  private IdentityHashMap<BeginPutToken, PutInfo> preprocess( TokenBuffer updNodes ) throws XQueryException 
  {
    final Set<Identifier> altered = new HashSet<Identifier>(); //altered during pass
    final Map<Identifier, QNameToken> renamed = new HashMap<Identifier, QNameToken>(); //new names of renamed attributes
    final Map<Identifier, List<QNameToken>> inserted = new HashMap<Identifier, List<QNameToken>>(); //inserted attribute names per parent
    final Set<Identifier> attributes = new HashSet<Identifier>(); //deleted or replaced attributes
    final IdentityHashMap<BeginPutToken, PutInfo> puts = new IdentityHashMap<BeginPutToken, PutInfo>(); //puts by begin token

    final PutResolver resolver = new PutResolver( getStaticContext() );

    for( int i = 0, size = updNodes.size(); i < size; i++ ) 
    {
      final Token tk = updNodes.get( i );
      switch( tk.getKind() )
      {
        // For insert-attributes, the altered element is the target itself.
        case Token.Kind.INSERT_ATTRIBUTES:
        {
          final NodeListUpdatePrimitiveToken ilu = ((NodeListUpdatePrimitiveToken) tk);
          final Identifier target = ilu.getTarget();
          altered.add( target );
          addInserted( inserted, ilu.getNodes(), target );
        }
        break;
        case Token.Kind.DELETE:
        {
          final TargetUpdatePrimitiveToken dt = (TargetUpdatePrimitiveToken)tk;
          if( isAttribute( dt.getTarget() ) ) 
            attributes.add( dt.getTarget() );
        }
        break;
        case Token.Kind.REPLACE_NODE:
        {
           // When an attribute is replaced, the old attribute leaves the name check, and its
           // replacement names count against its parent element.
           final NodeListUpdatePrimitiveToken ilu = (NodeListUpdatePrimitiveToken) tk;
          final Identifier target = ilu.getTarget();
          if(isAttribute(target)) 
          {
            //save replaced attributes for checks
            attributes.add( target );
            final Identifier parent = target.getDataSource().getParent(target);
            altered.add(parent);
            addInserted(inserted, ilu.getNodes(), parent);
          }
        }
        break;
        case Token.Kind.RENAME:
        {
          final RenameToken ilu  = (RenameToken) tk;
          final Identifier target = ilu.getTarget();
          final DataSource ds     = target.getDataSource();
          //attribute
          if (Token.Kind.getEffectiveKind( ds.getNode( target ) ) == Token.Kind.BEGIN_ATTRIBUTE ) {
            final Identifier parent = ds.getParent(target);
            if (parent == null) break; // skip
            altered.add(parent);
            renamed.put( target, ilu.getNewName() );
          }
        }
        break;
        case Token.Kind.BEGIN_PUT:
        {
          final BeginPutToken putTok = (BeginPutToken) tk;
          final OXQFunctionEvaluator fx = resolver.resolvePut( putTok );
          // The outer index is advanced to the END_PUT here, so the switch never looks at the
          // put's content tokens.
          int start = i + 1;
          //advance to the end put token
          for( i++; updNodes.get(i).getKind() != Token.Kind.END_PUT; i++ );
          puts.put( putTok, new PutInfo( start, i, fx ) );
        }
      }//switch
    }//for: xdm pass

    //check for XUDY0021
    for( Identifier identifier : altered )
    {
      final DataSource ds   = identifier.getDataSource();
      final Set<QNameToken> names = new HashSet<QNameToken>();
      //add attributes inserted/changed
      List<QNameToken> insert = inserted.get(identifier);
      if( insert != null ) 
      {
        for( QNameToken qt : insert )
        {
          if( names.contains( qt ) ) 
            throwXUDY0021( identifier, qt , ds );
          names.add( qt );
        }
      }
      //add current attributes
      for( Identifier att : ds.getAttributes( identifier ) )
      {
        if( attributes.contains( att ) ) 
          continue; //deleted or replaced attribs
        final QNameToken q;
        if( renamed.containsKey( att ) ) 
          q = renamed.get( att );
        else 
          q = ((FullNodeToken) ds.getNode(att)).getQName().asQNameToken();
        if(names.contains(q)) 
          throwXUDY0021( identifier, q , ds );
        names.add(q);
      }
    }//loop: altered

    return puts;
  }//preprocess
  
  /**
   * Adds the names of BEGIN_ATTRIBUTE and FULL_NODE tokens in the node list to the target's entry
   * and skips all other tokens. The entry is created even when no name is found. The iterator is
   * opened and closed here.
   */
  private static void addInserted( Map<Identifier, List<QNameToken>> m, TokenIterator it, Identifier target )
    throws XQueryException 
  {
    //get/add names
    List<QNameToken> l = m.get(target);
    if(l == null) 
      m.put( target, l = new ArrayList<QNameToken>() );

    //add names
    for( it.open(); it.hasNext(); ) 
    {
      final Token cur = it.next();
      if( cur.getKind() == Token.Kind.BEGIN_ATTRIBUTE )
        l.add(((BeginAttributeToken) cur).getQName().asQNameToken());
      else if( cur.getKind() == Token.Kind.FULL_NODE ) //attribute node
        l.add(((FullNodeToken) cur).getQName().asQNameToken());
    }//for
    it.close();
  }
  
  private static boolean isAttribute(Identifier id) throws XQueryException {
    return Token.Kind.getEffectiveKind(id.getDataSource().getNode(id)) == Token.Kind.BEGIN_ATTRIBUTE;
  }//isAttribute

  /**
   * The error names the element that would carry the clash and the duplicated attribute name.
   */
  private void throwXUDY0021(Identifier target, QNameToken att, DataSource ds) throws XQueryException {
    QNameToken attTarget = ((FullNodeToken)ds.getNode(target)).getQName().asQNameToken();
    reportUserError( XQueryDynamicException.XUDY0021, attTarget.canonicalString(), att.canonicalString() );
  }//throwXUDY0021

  private static void insertBefore( NodeListUpdatePrimitiveToken tk, boolean preserveNS )
    throws XQueryException {
    final Identifier node = tk.getTarget();
    getMutableDataSource( node ).insertBefore( node, tk.getNodes(), preserveNS );
  }
  
  private static void insertAfter( NodeListUpdatePrimitiveToken tk, boolean preserveNS )
    throws XQueryException {
    final Identifier node = tk.getTarget();
    getMutableDataSource( node ).insertAfter( node, tk.getNodes(), preserveNS );
  }

  /**
   * Insert-into carries no position here, so it appends exactly like insert-as-last.
   */
  private static void insertInto(NodeListUpdatePrimitiveToken tk, boolean preserveNS)
    throws XQueryException {
    insertIntoAsLast( tk, preserveNS );
  }
  
  private static void insertIntoAsFirst(NodeListUpdatePrimitiveToken tk, boolean preserveNS)
    throws XQueryException {
    final Identifier node = tk.getTarget();
    getMutableDataSource( node ).insertIntoAsFirst( node, tk.getNodes(), preserveNS );
  }
  
  private static void insertIntoAsLast(NodeListUpdatePrimitiveToken tk, boolean preserveNS)
    throws XQueryException {
    final Identifier node = tk.getTarget();
    getMutableDataSource( node ).insertIntoAsLast( node, tk.getNodes(), preserveNS );
  }

  private static void insertAttributes(NodeListUpdatePrimitiveToken tk,boolean preserveNS)
    throws XQueryException {
    final Identifier node = tk.getTarget();
    getMutableDataSource( node ).insertAttributes( node, tk.getNodes(), preserveNS );
  }

  private static void delete(TargetUpdatePrimitiveToken tk) throws XQueryException {
    final Identifier node = tk.getTarget();
    getMutableDataSource( node ).delete( node  );
  }
  
  private static void replaceNode( NodeListUpdatePrimitiveToken tk, boolean preserveNS )
    throws XQueryException
  {
    final Identifier node = tk.getTarget();
    getMutableDataSource( node ).replaceNode( node, tk.getNodes(), preserveNS );
  }

  private static void replaceValue( ReplaceValueToken tk )
    throws XQueryException
  {
    final Identifier node = tk.getTarget();
    getMutableDataSource( node ).replaceValue( node, tk.getValue() );
  }

  private static void replaceElementContent( ReplaceElementContentToken tk )
    throws XQueryException {
    final Identifier node = tk.getTarget();
    getMutableDataSource( node ).replaceElementContent( node, tk.getText() );
  }
  
  private static void rename(RenameToken tk, boolean preserveNS) throws XQueryException {
    final Identifier node = tk.getTarget();
    getMutableDataSource( node ).rename( node, tk.getNewName(), preserveNS );
  }

  /**
   * All puts share one function context. Each call receives the buffered content slice and the
   * put's URI as a string. IdentityHashMap iteration order is unspecified, so puts do not
   * necessarily run in buffer order.
   */
  private void applyPuts( IdentityHashMap<BeginPutToken, PutInfo> puts, TokenBuffer tb ) throws XQueryException
  {
    final Context staticContext = getStaticContext();
    final Context execContext = getContext();
    final OXQCFunctionContext fxCtx = new OXQCFunctionContext( execContext, staticContext, null );

    for(Map.Entry<BeginPutToken,PutInfo> ent : puts.entrySet())
    {
      BeginPutToken tok = ent.getKey();
      final PutInfo pi = ent.getValue();

      final OXQFunctionEvaluator fx = pi.getEvaluator();
      
      final XQSequence fxParam1 = OXQCUtils.convert( tb.iterator( pi.getStartIndex(), pi.getStopIndex() ), staticContext );
      final XQSequence fxParam2 = OXQCUtils.convert( new ConstantIterator( BasicTokenFactory.INSTANCE.createString( tok.getURI() ) ), staticContext );

      try
      {
        fx.evaluate( fxCtx, new XQSequence[] { fxParam1, fxParam2 } );
      }
      catch( XQueryException e )
      {
        throw e;
      }
      catch( XQException e )
      {
        throw XQJFunctionBindingFactory.createUserException( e );
      }
    }
  }//applyPuts

  /**
   * A missing data source throws IllegalStateException, and a non-mutable one yields null. apply
   * calls getUpdatedDataSources, which rejects non-mutable sources of TargetUpdatePrimitiveToken
   * targets, before any helper here runs.
   */
  private static MutableDataSource getMutableDataSource( final Identifier id)
  {
    final DataSource ds = id.getDataSource();
    if (ds == null) throw new IllegalStateException();
    if (!(ds instanceof MutableDataSource)) return null;
    return (MutableDataSource) ds;
  }//getMutableDataSource
}//ApplyUpdatesIterator
