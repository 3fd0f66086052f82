package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements default-collation as xs:string
 */
public class DefaultCollation extends FunctionIterator {
  /**
   * Constructor. No arguments !
   * @param staticCtx static context to use
   * @param dynamicCtx dynamic context to use
   * @param subIters iterators for child nodes
   */
  public DefaultCollation(Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
    super(staticCtx, dynamicCtx, subIters);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Token execute() throws XQueryException {
    // Takes no arguments and returns the default collation URI of the static context.
    return m_tokenFactory.createString(m_staticContext.getDefaultCollation());
  }
}
