package oracle.xml.xquery.audit.engine;

import oracle.xml.xquery.audit.AuditEvent;
import oracle.xml.xquery.audit.AuditPropertyDescriptor;
import oracle.xml.xquery.audit.AuditRecord;

/**
 * The event of an execution that is not audited: it audits no property and drops what it is
 * given.
 */
public final class EmptyAuditEvent implements AuditEvent {

    /**
     * This event holds no state, so this single instance serves every unaudited execution; the
     * private constructor prevents others.
     */
    public static final EmptyAuditEvent EMPTY_EVENT = new EmptyAuditEvent();

    private EmptyAuditEvent() {
    }

    public boolean isAudited(AuditPropertyDescriptor property) {
        // Returning false makes AuditRecord.offer skip every property.
        return false;
    }

    public void add(AuditRecord record) {
    }

    public void add(AuditPropertyDescriptor property, Object value) {
    }
}
