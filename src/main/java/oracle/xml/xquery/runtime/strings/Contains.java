package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements contains(xs:string?, xs:string?, collation?) as xs:boolean?
 */
public final class Contains extends SubstringMatchingIterator {
	
	/**
	 * Constructor.
	 * @param staticCtx static context to use
	 * @param dynamicCtx dynamic context to use
	 * @param subIters iterators for child nodes
	 */
	public Contains(
			Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
		super(staticCtx, dynamicCtx, subIters);
	}
  
	@Override
	protected final Token match(String s1, String s2, XQueryCollator collator)
	throws XQueryException {
		// The result is decided entirely by the given collator, so its equivalence rules govern
		// the match rather than plain char comparison.
		boolean res = collator.contains(s1, s2);
		return m_tokenFactory.createBoolean(res);
	}
}
