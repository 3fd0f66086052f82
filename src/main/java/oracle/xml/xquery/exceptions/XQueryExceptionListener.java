package oracle.xml.xquery.exceptions;

/**
 * Receives errors that are reported rather than thrown, such as the static errors found while a
 * query is compiled.
 */
public interface XQueryExceptionListener {
    /**
     * Called with each error that is reported instead of thrown.
     */
    void giveException(XQueryException e);
}
