package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * SortDistinctNodes implementation based on result of {@link Identifier#compareTo}.
 * 
 *
 */
public final class IdentitySortDistinct extends GenericDistinctNodes{
  
  /*
   * Last memorized node identifier
   */
  private Identifier m_prev;
  
  public IdentitySortDistinct(Context staticContext, Context context, TokenIterator[] m_subIters) {
    super(staticContext, context, m_subIters);
  }
  
  public void open() throws XQueryException{
    // Reset on every open so a reopened iterator does not compare against a node from the previous
    // run.
    m_prev = null;
    super.open();
  }

  /** 
   * Memorizes last identifier.
   * 
   * @param token to be added to processed set 
   */
  @Override
  protected final void memorizeNodeId(Identifier token) {
    m_prev = token;
  }

  /**
   * Checks whether the ID equals the last memorized node ID.
   */
  @Override
  protected final boolean isDuplicateNodeId(Identifier id) {
    // Only the last memorized node is compared, which finds duplicates only when equal identifiers
    // arrive next to each other, as in sorted input. m_prev must have been set by memorizeNodeId
    // before this is called.
    return m_prev.compareTo(id)==0;
  }
  
  @Override
  public void close() throws XQueryException{
    super.close();
    m_prev = null;
  }

}
