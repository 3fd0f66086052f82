package oracle.xml.xquery.audit;

/**
 * The audit of one query execution: it tells which properties are audited and receives their
 * values.
 */
public interface AuditEvent {

    /**
     * AuditRecord.offer calls this and stores a value only when it returns true.
     */
    boolean isAudited(AuditPropertyDescriptor property);

    /**
     * Adds the values of a record.
     */
    void add(AuditRecord record);

    /**
     * Adds the value of one property.
     */
    void add(AuditPropertyDescriptor property, Object value);
}
