package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements string fn:iri-to-uri(xs:string?) as xs:string
 */
public final class IRItoURI extends URIEncoder {
	
	/**
	 * @param staticCtx static context
	 * @param dynamicCtx dynamic context
	 * @param subIters argument
	 */
	public IRItoURI(
			Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
		super(staticCtx, dynamicCtx, subIters);
	}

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
    // Same as EncodeForURI except that exec receives false.
    return exec(m_subIters[0], false);
  }
}
