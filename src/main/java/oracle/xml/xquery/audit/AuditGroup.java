/*
 * Holds only a name, which is also its string form, so a descriptor prints as group, dot, property
 * name.
 */
package oracle.xml.xquery.audit;

/**
 * A named group of audit properties.
 */
public final class AuditGroup {

    private final String m_name;

    public AuditGroup(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    @Override
    public String toString() {
        return m_name;
    }
}
