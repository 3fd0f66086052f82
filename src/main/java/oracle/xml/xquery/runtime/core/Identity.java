package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * This class returns the tokens of its single argument unchanged.
 */
public class Identity extends FirstOrderIterator {

  public Identity(Context c, Context sc, TokenIterator[] args) {
    super(c, sc, args);
  }

  @Override
  protected void init() throws XQueryException {
    super.init();
    // Arity is checked only when runtime debugging is on; otherwise exactly one argument is
    // assumed without checking.
    if (XQRL.DEBUG_RUNTIME)
      assertArity(1, 1);
  }

  /**
   * Returns the next item.
   *
   * @return Next token.
   *
   * @throws XQueryException
   */
  @Override
  final protected Token fetchNext() throws XQueryException {
    // Only the first argument is read; any further arguments are ignored.
    return m_subIters[0].next ();
  } 

}
