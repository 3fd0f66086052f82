package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements compare(xs:string?, xs:string?, collation?) as xs:integer?
 */
public class Compare extends FunctionIterator {
  private XQueryCollator m_defaultCollator = null;

	/**
	 * Constructor.
	 * @param staticCtx static context to use
	 * @param dynamicCtx dynamic context to use
	 * @param subIters iterators for child nodes
	 */
	public Compare(Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
		super(staticCtx, dynamicCtx, subIters);
	}

  /**
   * {@inheritDoc}
   */
	@Override
	protected final void init() throws XQueryException {
	  super.init();
	  // Arity is only checked when runtime debugging is enabled.
	  if (XQRL.DEBUG_RUNTIME) {
	    assertArity(2, 3);
	  }
	}

  /**
   * {@inheritDoc}
   */
	@Override
	protected final Token execute() throws XQueryException {
		// If either string is the empty sequence, the result is the empty sequence. When the first
		// is empty, the second argument is not examined.
		if (!m_subIters[0].hasNext() || !m_subIters[1].hasNext()) {
			return null;
		}
		String val1 = ((StringToken) m_subIters[0].next()).getStringValue();
		String val2 = ((StringToken) m_subIters[1].next()).getStringValue();
		XQueryCollator collator;
		if (m_subIters.length == 3) {
			String collationURI = ((StringToken) m_subIters[2].next()).getStringValue();
			collator = XQueryCollatorFactory.getCollatorRelative(collationURI, m_staticContext, m_context, m_sourceLoc);
		} else {
			// The default collator is resolved once and reused on later calls.
			if (m_defaultCollator==null) {
				m_defaultCollator = XQueryCollatorFactory.getDefaultCollator(m_staticContext, m_context, m_sourceLoc);
			}
			collator = m_defaultCollator;
		}
		return m_tokenFactory.createInteger(compare(val1, val2, collator));
	}

	/**
	 * Helper method to compare two strings, using a collator.
	 * @param val1 first string
	 * @param val2 second string
	 * @param collator collator to use
	 * @return -1 if val1 < val2, 0 if val1 == val2, 1 if val1 > val2
	 */
	public static long compare(String val1, String val2, XQueryCollator collator) {
		// Collator results are reduced to -1, 0 or 1, e.g. 7 becomes 1. ContainsToken relies on 0
		// meaning equal.
		int result = collator.compare(val1, val2);
		if (result < 0) {
			return -1;
		}
		if (result > 0) {
			return 1;
		}
		return 0;
	}
}
