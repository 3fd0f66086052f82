package oracle.xml.xquery.audit;

/**
 * Describes a property that an audit record may hold. Descriptors are compared by identity.
 */
public final class AuditPropertyDescriptor {

    /**
     * equals and hashCode are not overridden, so AuditRecord keys its values by descriptor
     * identity. A second descriptor with the same group and name is a separate key.
     */
    private final AuditGroup m_group;
    private final String m_name;
    private final String m_description;
    private final AuditSeverity m_severity;
    private final boolean m_multiValued;
    private final boolean m_auditedByDefault;

    /**
     * @param group the group of the property
     * @param name the name of the property within its group
     * @param description what the property records
     * @param severity how important the property is
     * @param multiValued whether the value is an array of values
     * @param auditedByDefault whether the property is audited unless configured otherwise
     */
    public AuditPropertyDescriptor(AuditGroup group, String name, String description,
        AuditSeverity severity, boolean multiValued, boolean auditedByDefault) {
        m_group = group;
        m_name = name;
        m_description = description;
        m_severity = severity;
        m_multiValued = multiValued;
        m_auditedByDefault = auditedByDefault;
    }

    public String getName() {
        return m_name;
    }

    public String getDescription() {
        return m_description;
    }

    public AuditSeverity getSeverity() {
        return m_severity;
    }

    @Override
    public String toString() {
        // For example, group "query" and name "function.name" give "query.function.name".
        return m_group + "." + m_name;
    }
}
