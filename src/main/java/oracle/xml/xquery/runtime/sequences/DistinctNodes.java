/*
 * Supplies the node-identifier memory for the order-preserving duplicate filter in
 * GenericDistinctNodes, using a HashSet. Membership follows the equals and hashCode methods of
 * Identifier.
 */
package oracle.xml.xquery.runtime.sequences;

import java.util.HashSet;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Eliminate nodes with duplicate node identifiers from a sequence of tokens, preserving the order of the
 * original sequence.
 */
public final class DistinctNodes extends GenericDistinctNodes {

  private Set<Identifier> m_nodeIds;

  public DistinctNodes(Context context, Context staticContext, TokenIterator[] subIters) {
    super(context, staticContext, subIters);
  }

  @Override
  public void open() throws XQueryException {
    // The set is created before super.open() so that it already exists when the base class starts
    // reading input.
    m_nodeIds = new HashSet<Identifier>();
    super.open();
  }

  @Override
  protected void memorizeNodeId(Identifier nodeId) {
    m_nodeIds.add(nodeId);
  }

  @Override
  protected boolean isDuplicateNodeId(Identifier nodeId) {
    return m_nodeIds.contains(nodeId);
  }

  @Override
  public void close() throws XQueryException {
    super.close();
    // The set is dropped after closing so the identifiers it held can be freed.
    m_nodeIds = null;
  }
}
