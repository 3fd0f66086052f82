/*
 * Builds one string from a sequence of integer codepoints. It reads every token of the single
 * argument, checks each value and appends it. An empty sequence yields the empty string.
 */
package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements string fn:codepoints-to-string(xs:integer*) as xs:string
 */
public final class CodepointsToString extends FunctionIterator {
	
	/**
	 * @param staticCtx static context
	 * @param dynamicCtx dynamic context
	 * @param subIters argument
	 */
	public CodepointsToString(
			Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
		super(staticCtx, dynamicCtx, subIters);
	}

	@Override
	protected final void init() throws XQueryException {
		super.init();
		// Exactly one argument is required, and this is checked on every init.
		assertArity(1, 1);
	}

	@Override
	protected final Token execute() throws XQueryException {
		Token token = m_subIters[0].next();
		
		// empty sequence ?
		if (token == null) {
			return BasicTokenFactory.EMPTY_STRING;
		}
		
		StringBuilder sb = new StringBuilder();
		do {
			long cp = ((IntegerToken) token).longValueExact();
			int intCp = (int) cp;
			// Narrowing to int changes out-of-range values (4294967361 becomes 65), so the
			// mismatch with the long is caught here. Such values, and codepoints that are not XML
			// characters, report BAD_CODEPOINT with the original number.
			if ((intCp != cp) || (!StringTools.isXMLCharacter(intCp))) {
				reportUserError(XQueryDynamicException.BAD_CODEPOINT, String.valueOf(cp));
			}
			// appendCodePoint writes two chars for codepoints above 0xFFFF, so the builder can
			// grow longer than the number of tokens read.
			sb.appendCodePoint(intCp);
			token = m_subIters[0].next();
		} while (token != null);

		return m_tokenFactory.createString(sb);
	}

}
