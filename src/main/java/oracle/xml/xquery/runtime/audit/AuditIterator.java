/*
 * Audits one function or procedure call while passing its result through unchanged. Subiterator 0
 * yields the function's QName, subiterator 1 its result and each later one an argument, so the
 * arity is the subiterator count minus two. The first fetch builds one AuditRecord with whichever
 * of name, serialized arguments and serialized result the context's audit event asks for, adds it
 * to that event, then streams the result tokens.
 */
package oracle.xml.xquery.runtime.audit;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import oracle.xml.xquery.audit.AuditEvent;
import oracle.xml.xquery.audit.AuditProperties;
import oracle.xml.xquery.audit.AuditPropertyDescriptor;
import oracle.xml.xquery.audit.AuditRecord;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.FunctionId;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xdbc.util.Serializer;

public class AuditIterator extends FirstOrderIterator {

	/**
	 * Subiterator indexes: name source, function result and first argument; argument i sits at
	 * PARAM + i.
	 */
	public static final int AUDIT_ID = 0;
	public static final int FUNCTION = 1;
	public static final int PARAM    = 2;
	// state constants
	private static final int ST_ILLEGAL = -1;
	private static final int ST_DONE    =  0;
	private static final int ST_FIRST   =  1;
	private static final int ST_NEXT    =  2;
	// member variables
	private int m_state = ST_ILLEGAL;
	/**
	 * Source of the returned tokens: a replay of the buffered result, or the result subiterator
	 * itself.
	 */
	private TokenIterator m_current;
	
	public AuditIterator(Context anc, Context ic, TokenIterator[] subIters) {
		super(anc, ic, subIters);
	}
	
    public void open() throws XQueryException {
        genericOpen();
        m_state = ST_FIRST;
        m_current = null;
    }
    
	@Override
	protected final Token fetchNext() throws XQueryException {
		switch (m_state) {
	    case ST_DONE:
	    	return null;
	    // There is no break, so this case falls through to ST_NEXT and the first call also returns
	    // the first result token.
	    case ST_FIRST:
	    	// build audit event
	    	FunctionId fid = getFunctionId();
	    	AuditEvent event = m_context.getAuditEvent();
	    	AuditRecord record = new AuditRecord();
	    	if (event.isAudited(getNameAuditProperty())) {
	    		record.add(getNameAuditProperty(), fid.name().toString());
	    	}
	    	if (event.isAudited(getParamAuditProperty())) {
	    		// With five subiterators the arity is 3, so arguments come from indexes 2, 3 and
	    		// 4.
	    		String[] params = new String[fid.arity()];
	    		for (int i = 0; i < fid.arity(); i++) {
	    			params[i] = serialize(m_subIters[PARAM+i]);
	    		}
	    		record.add(getParamAuditProperty(), params);
	    	}
	    	if (event.isAudited(getReturnAuditProperty())) {
	    		// The result is read twice, once to serialize it and once to return it, so the
	    		// whole output is buffered and the subiterator drained before any token is
	    		// returned.
	    		TokenBuffer buf = new TokenBuffer();
	    		m_subIters[FUNCTION].open();
	    		buf.addAll(m_subIters[FUNCTION]);
	    		m_subIters[FUNCTION].close();
	    		record.add(getReturnAuditProperty(), serialize(buf.iterator()));
	    		m_current = buf.iterator();
	    	} else {
	    		m_current = m_subIters[FUNCTION];
	    	}
	    	// Added even when no property is audited, and before any result token reaches the
	    	// caller.
	    	event.add(record);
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
	 * Functions audited using this iterator will specify the function name
	 * as the first subiterator's nearest QNameToken. 
	 */
	private FunctionId getFunctionId() throws XQueryException {
		m_subIters[0].open();
		// Only the first token is read; anything but a QNameToken fails the cast.
		QNameToken name = (QNameToken) m_subIters[0].next();
		m_subIters[0].close();
		return new FunctionId(name.asQName(), m_subIters.length - 2);
	}

	public final void close() throws XQueryException {
        // In ST_FIRST no result source has been opened yet, so there is nothing to close.
        if(m_state != ST_FIRST) {
        	m_current.close();
            m_current = null;
        }
        m_state = ST_DONE;
        genericClose();
    }
    
	/**
	 * Opens and closes the given iterator itself; an IOException is rethrown as
	 * XQuerySystemException.UNEXPECTED.
	 */
	private String serialize(TokenIterator iter) throws XQueryException {
        Writer out = new StringWriter();
        Serializer serial = new Serializer(out);
        serial.enableXTokens(true);
        iter.open();
        try {
        	serial.process(iter);
        	out.close();
        } catch (IOException e) {
        	throw XQuerySystemException.UNEXPECTED.create(e, 
        			new Object[]{ e.toString() });
        }
        iter.close();
        return out.toString();
	}
	
	/**
	 * Subclasses may provide different AuditPropertyDescriptors
	 */
	protected AuditPropertyDescriptor getNameAuditProperty() {
		return AuditProperties.QUERY_FUNCTION_NAME;
	}
	
	protected AuditPropertyDescriptor getParamAuditProperty() {
		return AuditProperties.QUERY_FUNCTION_PARAMETERS;
	}
	
	protected AuditPropertyDescriptor getReturnAuditProperty() {
		return AuditProperties.QUERY_FUNCTION_RESULT;
	}
}
