package oracle.xml.xquery.audit;

/**
 * How important an audited property is, from the least to the most.
 */
public enum AuditSeverity {
    /**
     * Declared from the least to the most important, so ordinal order and compareTo follow
     * importance.
     */
    DEBUG,
    INFO
}
