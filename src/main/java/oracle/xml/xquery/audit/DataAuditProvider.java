package oracle.xml.xquery.audit;

/**
 * The auditing service of an extension.
 */
public interface DataAuditProvider {
}
