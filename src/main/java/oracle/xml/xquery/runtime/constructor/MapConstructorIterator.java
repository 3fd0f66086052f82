/*
 * Builds a single map token from parallel arrays of key and value iterators. fetchNext returns the
 * map on the first call after open and null on later calls. Each key iterator is opened, read for
 * its first token, closed, and paired with the value iterator at the same index, so m_vals needs
 * at least as many entries as m_keys. A key already present in the builder is reported as a
 * duplicate-key error.
 */
package oracle.xml.xquery.runtime.constructor;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;
import oracle.xml.xquery.tokens.MapTokenBuilder;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class MapConstructorIterator extends GenericIterator {	
	boolean m_first;
	final TokenIterator[] m_keys;
	final TokenIterator[] m_vals;
	/**
	 * A single builder per instance, reset at the start of every build.
	 */
	final MapTokenBuilder builder;
	
	public MapConstructorIterator(Context rtCtx,Context ctx, TokenIterator[] keys, TokenIterator[] vals){
		super(rtCtx,ctx);
		m_keys = keys;
		m_vals = vals;
		builder = BasicExtendedTokenFactory.INSTANCE.createMapTokenBuilder(false);
	}

	@Override
	public void open() throws XQueryException {
		super.open();
		m_first = true;
	}
	
	@Override
	public void close() throws XQueryException {
		super.close();
	}

	public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
		MapConstructorIterator ret = new MapConstructorIterator(
				cc.getContext(), m_staticContext, 
				cc.getCloneFor(m_keys), 
				cc.getCloneFor(m_vals));
		
		ret.setTokenFactory(cc.getCloneFor(m_tokenFactory));
		ret.setFrom(this);
		return ret;
	}
	
	@Override
	protected Token fetchNext()  throws XQueryException {
		if (this.m_first) {
			m_first = false;
		} else {
			return null;
		}
		builder.reset();
		for (int i=0;i<m_keys.length;i++) {
			final TokenIterator keyExpr = m_keys[i];
			keyExpr.open();
			// Materialized before the key iterator is closed.
			AtomicToken keyTok = (AtomicToken)keyExpr.next().materialize();
			keyExpr.close();
			if (builder.contains(keyTok)) {
				reportUserError(XQueryDynamicException.MAP_DUP_KEY, 
						keyTok.serialize());
			}
			// The value iterator itself goes to the builder and is not read here.
			builder.add(keyTok, m_vals[i]);
		}
		return builder.build();
	}

}
