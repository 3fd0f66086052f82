/*
 * Audits a procedure call with the same flow as AuditIterator, recording name, arguments and
 * result under the UPDATE_PROCEDURE properties instead of the QUERY_FUNCTION ones.
 */
package oracle.xml.xquery.runtime.audit;

import oracle.xml.xquery.audit.AuditProperties;
import oracle.xml.xquery.audit.AuditPropertyDescriptor;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class ProcedureAuditIterator extends AuditIterator {

	public ProcedureAuditIterator(Context anc, Context ic,
			TokenIterator[] subIters) {
		super(anc, ic, subIters);
	}

	/**
	 * Each override only swaps the descriptor; which entries get recorded still depends on the
	 * audit event.
	 */
	@Override
	protected AuditPropertyDescriptor getNameAuditProperty() {
		return AuditProperties.UPDATE_PROCEDURE_NAME;
	}
	
	@Override
	protected AuditPropertyDescriptor getParamAuditProperty() {
		return AuditProperties.UPDATE_PROCEDURE_PARAMETERS;
	}
	
	@Override
	protected AuditPropertyDescriptor getReturnAuditProperty() {
		return AuditProperties.UPDATE_PROCEDURE_RESULT;
	}
}
