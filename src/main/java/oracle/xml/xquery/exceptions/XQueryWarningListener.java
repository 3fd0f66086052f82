package oracle.xml.xquery.exceptions;

/**
 * Receives the warnings raised while a query is compiled or run.
 */
public interface XQueryWarningListener {
    /**
     * XQueryTypeWarning.raise calls this once per warning, and not at all when the listener is
     * null.
     */
    void giveWarning(XQueryWarning warning);
}
