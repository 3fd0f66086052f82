package oracle.xml.xquery.xdbc;

/**
 * Receives the pragmas met while a query is parsed.
 */
public interface XQueryPragmaListener {

    /**
     * Creates the pragma listener of each parse in a context.
     */
    interface Factory {
        /**
         * Called with the context the parse runs in.
         */
        XQueryPragmaListener createPragmaListener(Context context);
    }
}
