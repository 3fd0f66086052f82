package oracle.xml.xquery.audit;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values of the audit properties recorded for one action, in the order they were added.
 */
public class AuditRecord {

    /**
     * A LinkedHashMap keeps the order in which properties are first added. Replacing a value keeps
     * the property in its original position.
     */
    private final Map<AuditPropertyDescriptor, Object> m_values =
        new LinkedHashMap<AuditPropertyDescriptor, Object>();

    public AuditRecord() {
    }

    /**
     * Sets the value of a property; a later value of the same property replaces the earlier one.
     */
    public void add(AuditPropertyDescriptor property, Object value) {
        m_values.put(property, value);
    }

    /**
     * Sets the value of a property if the event audits that property.
     */
    public void offer(AuditEvent event, AuditPropertyDescriptor property, Object value) {
        if (event.isAudited(property)) {
            add(property, value);
        }
    }

    public Object get(AuditPropertyDescriptor property) {
        return m_values.get(property);
    }

    public Map<AuditPropertyDescriptor, Object> getValues() {
        // Returns the live map, so any change made through it changes this record.
        return m_values;
    }

    public boolean isEmpty() {
        return m_values.isEmpty();
    }

    @Override
    public String toString() {
        return m_values.toString();
    }
}
