package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Returns the tokens of its single argument, a constructed element, unless the element has
 * neither attributes nor children: then it returns nothing.
 */
public class SquishEmptyElement extends FirstOrderIterator {

  private boolean m_started;

  public SquishEmptyElement(Context c, Context sc, TokenIterator[] args) {
    super(c, sc, args);
  }

  @Override
  protected void init() throws XQueryException {
    super.init();
    // Resetting here makes the empty-element check run again after the iterator is reinitialised.
    m_started = false;
  }

  @Override
  protected Token fetchNext() throws XQueryException {
    Token t = m_subIters[0].next();
    // Only the first token is inspected, and only once per run. Later tokens pass through
    // unchanged.
    if (!m_started && t != null) {
      m_started = true;
      Token second = m_subIters[0].peekNext();
      // The end token right after the start means no attributes or children, so both are consumed
      // and whatever follows them is returned.
      if (second != null && Token.Kind.isEnd(second)) {
        m_subIters[0].next();
        return m_subIters[0].next();
      }
    }
    return t;
  }
}
