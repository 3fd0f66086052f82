/*
 * Yields at most one item, the first item of the first argument that is not empty. Example:
 * arguments (), (7,8) and (9) give 7 alone.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class Coalesce extends FirstOrderIterator {
	private static byte DONE  = 0;
	private static byte READY = 1;
	byte m_state;

	public Coalesce(Context ctx, Context staticCtx, TokenIterator[] args) {
		super(ctx, staticCtx, args);
	}

	protected final void init() throws XQueryException {
		super.init();
		// Resetting to READY lets the search run again when the iterator is reinitialized.
		m_state = READY;
		return;
	}

	protected Token fetchNext() throws XQueryException {
		if (m_state==DONE) return null;
		Token t = null;
		for (int i = 0; i < m_subIters.length; ++i) {
			if (null != (t = m_subIters[i].next())) {
				// DONE makes every later call return null, so the sequence ends after one item.
				m_state = DONE;
				return t;
			}
		}
		m_state = DONE;
		return null;
	}

}
