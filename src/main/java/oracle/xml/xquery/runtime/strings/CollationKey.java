/*
 * Turns a string into collation key bytes and returns them as a base64 binary token. The collator
 * comes from the optional second argument, resolved as a URI relative to the static context.
 * Without that argument, the default collator is used, looked up once and cached in a field.
 */
package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Implements collation-key(xs:string, collation?)
 * as xs:base64Binary
 */
public class CollationKey extends FunctionIterator {
	/**
	 * Filled on the first call without a collation argument and reused on later executions of this
	 * iterator.
	 */
	private XQueryCollator m_defaultCollator;


	/**
	 * Constructor.
	 * @param staticCtx static context to use
	 * @param dynamicCtx dynamic context to use
	 * @param subIters iterators for child nodes
	 */
	public CollationKey(Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
		super(staticCtx, dynamicCtx, subIters);
	}

	@Override
	protected Token execute() throws XQueryException {
		StringToken arg = (StringToken) m_subIters[0].next();
		XQueryCollator collator;
		// Two argument iterators mean a collation URI was supplied; with one, the default collator
		// applies.
		if (m_subIters.length == 2) {
			String collationURI = ((StringToken) m_subIters[1].next()).getStringValue();
			collator = XQueryCollatorFactory.getCollatorRelative(collationURI, m_staticContext, m_context, m_sourceLoc);
		} else {
			if (m_defaultCollator==null) {
				m_defaultCollator = XQueryCollatorFactory.getDefaultCollator(m_staticContext, m_context, m_sourceLoc);
			}
			collator = m_defaultCollator;
		}
		byte[] key = collator.collationKey(arg.getStringValue());
		return BasicTokenFactory.INSTANCE.createBase64(key);
	}
}
