package oracle.xml.xquery.update.runtime;

/**
 * Provides the management of sagas to an execution.
 */
public interface SagaManagementProvider {
}
