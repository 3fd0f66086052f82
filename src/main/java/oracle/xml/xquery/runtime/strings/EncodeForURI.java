package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements string fn:encode-for-uri(xs:string?) as xs:string
 */
public final class EncodeForURI extends URIEncoder {
	
	/**
	 * @param staticCtx static context
	 * @param dynamicCtx dynamic context
	 * @param subIters argument
	 */
	public EncodeForURI(
			Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
		super(staticCtx, dynamicCtx, subIters);
	}

	/**
   * {@inheritDoc}
   */
	@Override
	protected final void init() throws XQueryException {
	  // Arity is only checked when runtime debugging is enabled.
	  super.init();
	  if (XQRL.DEBUG_RUNTIME) {
	    assertArity(1, 1);
	  }
	}

	/**
   * {@inheritDoc}
   */
  @Override
  protected Token execute() throws XQueryException {
    // The true flag passed to exec is the only difference from IRItoURI, which passes false.
    return exec(m_subIters[0], true);
  }
}
