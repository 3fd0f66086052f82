package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements string fn:escape-html-uri(xs:string?) as xs:string
 */
public final class EscapeHTMLURI extends URIEncoder {
	
	/**
	 * @param staticCtx static context
	 * @param dynamicCtx dynamic context
	 * @param subIters argument
	 */
	public EscapeHTMLURI(
			Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
		super(staticCtx, dynamicCtx, subIters);
	}

	@Override
	protected final void init() throws XQueryException {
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
		Token token = m_subIters[0].next();
		// An empty argument yields a zero-length string.
		if (token == null) {
			return BasicTokenFactory.EMPTY_STRING;
		}
		String str = ((StringToken) token).getStringValue();

		// destination string buffer, size adjusted to minimize resize
		StringBuilder sb = new StringBuilder((int) (str.length()*1.25));

		escape(str, sb);

		return (m_tokenFactory.createString(sb));
	}

	/**
	 * Appends printable ASCII characters unchanged and encodes all others.
	 * @param str string to escape
	 * @param sb buffer to write result to
	 */
	public static void escape(String str, StringBuilder sb) {
		for (int i=0; i<str.length(); i++) {
			char ch = str.charAt(i);
			// Printable ASCII from space (0x20) to tilde (0x7E) is kept as is, so "a b" stays
			// unchanged. Every other char goes through appendUTF8EncodedChar.
			if ((ch>=' ') && (ch<='~')) {
				sb.append(ch);
				continue;
			}
			appendUTF8EncodedChar(ch, sb);
		}
	}	
}
