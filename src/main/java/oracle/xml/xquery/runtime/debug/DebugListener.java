package oracle.xml.xquery.runtime.debug;

/**
 * Receives the events of a query run in debugger mode. The listener is kept by the context.
 */
public interface DebugListener {
}
