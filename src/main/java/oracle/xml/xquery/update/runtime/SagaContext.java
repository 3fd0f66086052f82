package oracle.xml.xquery.update.runtime;

/**
 * The state of a saga (a long running update made of compensable steps) that an execution
 * takes part in.
 */
public interface SagaContext {
}
