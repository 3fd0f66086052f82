/*
 * Logs a debug audit entry for a value and returns that value unchanged. Subiterator 0 supplies
 * the value, which is buffered in full, and subiterator 1 supplies a string used as the name of a
 * new DEBUG-severity property in INTERNAL_AUDIT_GROUP. The record maps that property to the
 * value's text, and the buffered tokens are then replayed.
 */
package oracle.xml.xquery.runtime.audit;

import oracle.xml.xquery.audit.AuditGroup;
import oracle.xml.xquery.audit.AuditPropertyDescriptor;
import oracle.xml.xquery.audit.AuditRecord;
import oracle.xml.xquery.audit.AuditSeverity;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class InternalAudit extends FirstOrderIterator {
	public static final AuditGroup INTERNAL_AUDIT_GROUP = new AuditGroup("internal");
	// state constants
	private static final int ST_ILLEGAL = -1;
	private static final int ST_DONE    =  0;
	private static final int ST_FIRST   =  1;
	private static final int ST_NEXT    =  2;
	// member variables
	private int m_state = ST_ILLEGAL;
	private TokenIterator m_current;
	
	public InternalAudit(Context anc, Context ic, TokenIterator[] subIters) {
		super(anc, ic, subIters);
	}
	
	@Override
	protected void init() throws XQueryException {
		// Resets to ST_FIRST so the next fetch logs and buffers again.
		m_state = ST_FIRST;
		m_current = null;
	}

	@Override
	protected void deinit() throws XQueryException {
        // Nothing has been opened before the first fetch, so ST_FIRST skips the close.
        if(m_state != ST_FIRST) {
        	m_current.close();
            m_current = null;
        }
        m_state = ST_DONE;
	}
	
	@Override
	protected final Token fetchNext() throws XQueryException {
		switch (m_state) {
	    case ST_DONE:
	    	return null;
	    // Falls through to ST_NEXT, so the first call logs and also returns the first token.
	    case ST_FIRST:
	    	// collect values
			TokenBuffer buf = new TokenBuffer();
			buf.addAll(m_subIters[0]);
			// write event
			String msg = ((StringToken) m_subIters[1].next()).getStringValue();
			AuditPropertyDescriptor desc = new AuditPropertyDescriptor(
					INTERNAL_AUDIT_GROUP, msg, "", AuditSeverity.DEBUG, false, true);
			AuditRecord rec = new AuditRecord();
			rec.add(desc, serialize(buf.iterator()));
			m_context.getAuditEvent().add(rec);
			// eventually return token buffer
	    	m_current = buf.iterator();
	    	m_current.open();
	    	m_state = ST_NEXT;
	    case ST_NEXT:
	    	if (m_current.hasNext()) {
	    		return m_current.next();
	    	}
	    	m_state = ST_DONE;
	    	return null;
	    default:
	    	throw new IllegalStateException();
	    }
	}
	
	/**
	 * Joins each token's toString with no separator, so tokens printing as a and b give ab.
	 */
	private String serialize(TokenIterator iter) throws XQueryException {
    	StringBuilder sb = new StringBuilder();
        iter.open();
        while (iter.hasNext()) {
        	sb.append(iter.next());
        }
        iter.close();
		return sb.toString();
	}	
}
