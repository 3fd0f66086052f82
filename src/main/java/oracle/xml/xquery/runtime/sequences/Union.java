/*
 * Computes the union of two node sequences by merging them in ascending node-identifier order and
 * dropping nodes whose identifier was already seen. The stream whose head has the smaller
 * identifier is chosen as current, and its next node is streamed out whole through an item
 * iterator. The head identifier of the other stream is cached between choices, so each head is
 * found only once. The merge relies on each input already being in ascending identifier order.
 */
package oracle.xml.xquery.runtime.sequences;

import java.util.Set;
import java.util.TreeSet;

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
 * Implements the union of two node sequences.
 */
public final class Union extends FirstOrderIterator {
  private static final short ST_DONE = 0;
  private static final short ST_FIND_NEXT = 1;
  private static final short ST_INNODE = 2;
  /**
   * Identifiers already claimed by either stream; a node whose identifier is here is skipped
   * rather than emitted again.
   */
  private final Set<Identifier> m_foundNodes;
  /**
   * Used only to skip whole duplicate items.
   */
  private final ItemIterator m_skipper;
  // this is used for reading the nodes from both streams
  private final ItemIterator m_currentNode;
  /**
   * Selects which of the two argument iterators is currently being emitted; the other one is index
   * 1 - m_index.
   */
  private short m_index = -1; //m_index is the index of current top node
  private short m_state;
  /**
   * m_nextProbable caches the distinct head identifier of the non-current stream, or null when
   * that stream is exhausted; m_probableCached records that it has been computed.
   */
  private boolean m_probableCached;
  private Identifier m_nextProbable;

  // --------------------------------------------------------------------------

  public Union(Context ctx, Context staticCtx, TokenIterator[] args) {
    super(ctx, staticCtx, args);
    m_foundNodes = new TreeSet<Identifier>();
    m_state = ST_DONE;
    m_probableCached = false;
    m_nextProbable = null;
    m_skipper = new ItemIterator();
    m_currentNode = new ItemIterator();
  }

  // --------------------------------------------------------------------------

  /**
   * Initializes state for getting the results.
   */
  protected final void init() throws XQueryException {
    super.init();
    if (XQRL.DEBUG_RUNTIME) {
      assertArity(2, 2);      
    }
    // Each run starts on stream 0 with an empty seen-set and no cached head.
    m_state = ST_FIND_NEXT;
    m_probableCached = false;
    m_nextProbable = null;
    m_foundNodes.clear();
    m_index = 0;
  }

  protected final void deinit() {
    m_foundNodes.clear();
    m_nextProbable = null;
  }

  /**
   * Fetches the next Union token.
   */
  protected final Token fetchNext() throws XQueryException {
    Token t;

    for (; ; ) {
      switch (m_state) {
      case ST_DONE:
        return null;

      case ST_FIND_NEXT:
        if (findNextNode()) {
          m_state = ST_INNODE;
        } else {
          // both streams are consumed
          m_state = ST_DONE;
          return null;
        }

        // FALL-THROUGH

      case ST_INNODE:
        // Tokens of the chosen node are returned until the item iterator yields null, and then the
        // next node is chosen.
        t = m_currentNode.next();

        if (t != null) {
          return t;
        } else {
          // the node has been completely processed; must find another
          m_currentNode.close();
          m_state = ST_FIND_NEXT;
        }

        break;

      default:
        throw new IllegalStateException();
      }
    }
  }

  /**
   * Returns the identifier of the next node in iter that has not been seen, recording it as seen;
   * the node is only peeked, so it stays at the head of the stream.
   */
  private Identifier findNextDistinctNode(TokenIterator iter)
    throws XQueryException {
    Token t = iter.peekNext();
    NodeToken node = t != null ? (NodeToken) t : null;

    // A node that appears in both inputs is emitted once: the later of the two lookups finds its
    // identifier already recorded and skips it.
    while (node != null && m_foundNodes.contains(node.getID())) {
      m_skipper.skipItem(iter);
      t = iter.peekNext();
      node = (t != null) ? (NodeToken) t : null;
    }

    if (node != null) {
      m_foundNodes.add(node.getID());
      return node.getID();
    }

    return null;
  }

  /**
   * Picks the stream with the smaller head identifier and binds it for output; it returns false
   * only when both streams are exhausted.
   */
  private boolean findNextNode() throws XQueryException {
    if (!m_probableCached) {
      m_probableCached = true;
      m_nextProbable = findNextDistinctNode(m_subIters[1 - m_index]);
    }

    Identifier current = findNextDistinctNode(m_subIters[m_index]);

    if (current != null) {
      // For heads 5 on the current stream and 3 on the other, 3 < 5, so the streams swap and 5
      // becomes the cached head, ready to be emitted after 3.
      if (m_nextProbable != null && m_nextProbable.compareTo(current) < 0) {
        m_index = (short) (1 - m_index);
        m_nextProbable = current;
      }
    } else {
      // When the current stream is empty, the cached head of the other stream is used directly,
      // and the cache is cleared to mark the now-empty side.
      if (m_nextProbable == null) {
        return false;
      }

      m_nextProbable = null;
      m_index = (short) (1 - m_index);
    }

    // The head node stays at the front of its stream, so binding here streams that same node.
    m_currentNode.bind(m_subIters[m_index]);
    m_currentNode.open();
    return true;
  }

  public static final class TypeCheck
    extends PolymorphicFunctions.TypeCheckInterface {
    public XQueryType returnType(FirstOrderExpression expr, boolean base) {


      // The static result type is the alternation of the two argument types.
      return XQueryType.alternateOf(expr.getArguments().get(0).
                                    returnType(base),
                                    expr.getArguments().get(1).
                                    returnType(base));
    }
  }
}
