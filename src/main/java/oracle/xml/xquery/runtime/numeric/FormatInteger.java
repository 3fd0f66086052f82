/*
 * Formats an integer as a string according to a picture string, using one shared IntegerFormatter
 * whose error hooks are turned into XQuery errors. An empty first argument gives an empty string.
 * Otherwise the value is narrowed to a long, the picture is read from the second argument, and a
 * third argument is read when present.
 */
package oracle.xml.xquery.runtime.numeric;

import oracle.xml.common.format.IntegerFormatter;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class FormatInteger extends FunctionIterator {
	
	/**
	 * Stateless and shared by every call; its two overrides make a bad picture raise FODF1310 and
	 * an unsupported feature raise UNSUPPORTED.
	 */
	private static final IntegerFormatter<XQueryException> FORMATTER = new IntegerFormatter<XQueryException>() {
		@Override
		protected XQueryException createInvalidPictureStringException(String picture) {
			return XQueryDynamicException.FODF1310.create(picture);
		}
		
		@Override
		protected XQueryException notSupported(String message) {
			return XQueryDynamicException.UNSUPPORTED.create(message);
		}
	};

	public FormatInteger (Context c, Context staticCtx, TokenIterator[] childIters) {
		super(c, staticCtx, childIters);
	}

	public Token execute() throws XQueryException {
		IntegerToken integerToken = (IntegerToken)this.m_subIters[0].next();
		if (integerToken == null) {
			// The picture iterator is never advanced on this path.
			return this.m_tokenFactory.createString("");
		}
		
		long i = integerToken.longValueExact();
		
		StringToken formatToken = (StringToken)this.m_subIters[1].next();
		
		if (this.m_subIters.length == 3) {
			StringToken langToken = (StringToken)this.m_subIters[2].next();
			if (langToken != null && !"en".equals(langToken.getStringValue())) {
				//TODO: handle the case when lang is not English
			}
		}
		
		StringBuilder sb = new StringBuilder();
		FORMATTER.formatInteger(i, formatToken.getStringValue(), sb);
		
		return this.m_tokenFactory.createString(sb.toString());
	}
}
