package oracle.xml.xquery.xdbc;

import oracle.xml.xquery.operators.LibraryModuleLoader;

/**
 * The context of a connection: the parent of the contexts of its statements and modules, and the
 * way back from any of them to the connection.
 */
public class ConnectionContext extends Context {

    private final Connection m_connection;

    /**
     * @param connection the connection this context belongs to
     * @param fallbackContext the context consulted for what this one does not set, or null for the
     *        base context
     * @param moduleLoader the loader of the library modules imported on the connection
     */
    public ConnectionContext(Connection connection, Context fallbackContext, LibraryModuleLoader moduleLoader) {
        // A null fallback makes Context.staticContext the parent, so every connection context has
        // a parent.
        super(fallbackContext != null ? fallbackContext : Context.staticContext, moduleLoader);
        m_connection = connection;
    }

    @Override
    public ContextKind getContextKind() {
        // Lets code that walks up the context chain tell where the connection level is.
        return ContextKind.CONNECTION;
    }

    public Connection getConnection() {
        return m_connection;
    }
}
