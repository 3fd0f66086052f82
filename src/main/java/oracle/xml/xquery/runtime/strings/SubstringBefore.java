package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:substring-before the part of the first string before the first match of the second, under the collation.
 */
public final class SubstringBefore extends SubstringMatchingIterator {

	public SubstringBefore(Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
		super(staticCtx, dynamicCtx, subIters);
	}

	@Override
	protected final Token match(String s1, String s2, XQueryCollator collator) throws XQueryException {
		// A null from the collator becomes the zero-length string, so the result is always a
		// string token.
		String r = collator.substringBefore(s1, s2);
		return m_tokenFactory.createString(r == null ? "" : r);
	}
}
