package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.PolymorphicFunctions;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Iterator that computes intersection of left and right arguments.
 * 
 * Left and right arguments should contain nodes only.
 */
public final class Intersect extends FirstOrderIterator{
  
  private short m_state = ST_DONE;
  
  private static final short ST_DONE = 0, ST_INITIAL = 1, ST_FIND_NEXT = 2, ST_IN_NODE = 3;
  
  /*
   * Current node iterator: for left argument.
   */
  private final ItemIterator m_currentNode;
  
  /*
   * Skip iterator used to skip elements that are not part of intersection. 
   */
  private final ItemIterator m_skipper;
  
  /*
   * ID of the current common node.
   */
  private Identifier m_currentID = null;
  
  public Intersect(Context context, Context staticContext, TokenIterator[]children) {
    super(context, staticContext, children);
    m_currentNode = new ItemIterator();
    m_skipper = new ItemIterator();
  }

  public static final class TypeCheck extends PolymorphicFunctions.TypeCheckInterface {

    public TypeCheck() {
      super();
    }

    @Override
    public final XQueryType returnType(FirstOrderExpression me, boolean optimize) {
      
      // The result cannot hold more than the left argument, so only the left quantifier decides
      // the result; the right argument is evaluated but never changes the outcome.
      XQueryType lType = me.getArguments().get(0).returnType(optimize);
      
      if( XQueryType.EMPTY_SEQ.equals(lType)) {
        return XQueryType.EMPTY_SEQ;
      }
      
      switch (lType.quantifier()) {
        case XQueryType.QUANT_ONE:        
          switch (me.getArguments().get(1).returnType(optimize).quantifier()) {
          default:
            return XQueryType.of(lType.primeType(), XQueryType.QUANT_QUES);
          }
          
        case XQueryType.QUANT_PLUS:
          switch (me.getArguments().get(1).returnType(optimize).quantifier()) {
          default:
            return XQueryType.of(lType.primeType(), XQueryType.QUANT_STAR);
          }
          
        default:
          return XQueryType.of(lType.primeType(), XQueryType.QUANT_STAR);
      }
    }
  }
  
  @Override
  protected final void init() throws XQueryException {
    if (XQRL.DEBUG_RUNTIME)
      assertArity(2, 2);
    m_state = ST_INITIAL;
  }
  
  @Override
  protected final void deinit() {
    m_currentID = null;
  }
  
  @Override
  protected final Token fetchNext() throws XQueryException {
    while (true) {
      switch (m_state) {
  
        case ST_INITIAL:
          // If either side is empty the intersection is empty, so neither side is consumed.
          if( m_subIters[0].peekNext() == null || m_subIters[1].peekNext() == null) {
            m_state = ST_DONE;
            return null;
          }
          // no break
        case ST_FIND_NEXT:
          // No break: ST_INITIAL falls into the search for the first common node.
          m_state = bindNextNode();
          continue; // loop back: find in next node or end
    
        case ST_IN_NODE:
          Token node = m_currentNode.next();
          // nodes remaining in node iterator
          if( node != null) {
            return node;
          }
          // current node exhausted, close and free left arg.
          m_currentNode.close();
          // skip remaining identical ids
          skipDuplicates();
          m_state = ST_FIND_NEXT;
          continue;
    
        case ST_DONE:
          return null;
          
        default:
          throw new IllegalStateException();
      }
    }
  }
  
  /*
   * Advances both inputs to the next common node, binds it and returns the next state.
   */
  private short bindNextNode() throws XQueryException {
    NodeToken[] nodes = new NodeToken[] {
        (NodeToken)m_subIters[0].peekNext(),
        (NodeToken)m_subIters[1].peekNext()};

    if( nodes[0] == null || nodes[1] == null) {
      return ST_DONE;
    }
    
    Identifier[] ids = new Identifier[] {
        nodes[0].getID(),
        nodes[1].getID()};

    // The merge needs both inputs in identifier order: the side holding the smaller id is advanced
    // until the two ids match or one side runs out.
    int cmp = ids[0].compareTo(ids[1]);
    
    while( cmp != 0) {
      short winner = (short) (cmp < 0 ? 0 : 1);
      
      // Only the side with the smaller id is advanced, one whole item per step.
      m_skipper.skipItem(m_subIters[winner]);
      // if current iterator exhausted
      NodeToken nGE = (NodeToken)m_subIters[winner].peekNext();
      if( nGE == null) {
        return ST_DONE; // no more results!
      }
      // take ID of greater (by GE) node
      ids[winner] = nGE.getID();
      // compare ids of both
      cmp = ids[0].compareTo(ids[1]);
    }
    
    // The left copy of the node is streamed; the right copy is only skipped, never emitted.
    m_currentID = ids[0];
    
    m_currentNode.bind(m_subIters[0]);
    m_currentNode.open();
    // skip ID on right
    m_skipper.skipItem(m_subIters[1]);
    
    return ST_IN_NODE;
  }
  
  private void skipDuplicates() throws XQueryException {

    Identifier id;
    // Input 0 is checked first, then input 1; if either runs out the method returns at once, and
    // the next bindNextNode ends with ST_DONE.
    for( int ch=0; ch<2; ch++) {
      NodeToken nGE = (NodeToken)m_subIters[ch].peekNext();
      if( nGE == null) {
        continue;
      }
      id = nGE.getID();
      int cmp = m_currentID.compareTo(id);
      while( cmp == 0) {
        m_skipper.skipItem(m_subIters[ch]);
        // if current iterator exhausted
        nGE = (NodeToken)m_subIters[ch].peekNext();
        if( nGE == null) {
          return; // no more results!
        }
        // take ID of greater (by GE) node
        id = nGE.getID();
        cmp = m_currentID.compareTo(id);
      }
    }
  }

  public final void close() throws XQueryException {
    super.close();
    // Only ST_IN_NODE leaves the node iterator open, so only that state needs it closed here.
    if (m_state == ST_IN_NODE)
      m_currentNode.close();
    
    m_state = ST_DONE;
  }
}
