package oracle.xml.xquery.runtime.util;

/**
 * Keeps the resources of running queries and closes them when their scope ends. Scopes nest:
 * each open begins a scope, each close(boolean) ends the innermost one. Resources registered
 * without a scope belong to the innermost open scope.
 */
public interface ResourceCloser extends CloseableResource {

    /** Where a resource is registered. */
    public static enum Scope {
        /** The outermost open scope, which lives as long as the whole query. */
        ROOT,
        /** The innermost open scope. */
        CURRENT
    }

    /**
     * Begins a scope.
     *
     * @param root true for the scope of a whole query
     */
    public void open(boolean root);

    /**
     * Ends the innermost scope, closing its resources.
     *
     * @param root true when ending the scope of a whole query
     */
    public void close(boolean root);

    /** Ends all scopes, closing all resources; the closer cannot be used again. */
    public void close();

    /**
     * True after close() until the next open.
     */
    public boolean isClosed();

    /**
     * Registers in the innermost open scope.
     */
    public void registerResource(CloseableResource resource);

    /**
     * Registers each resource in the innermost open scope.
     */
    public void registerResource(CloseableResource[] resources);

    /**
     * ROOT registers in the outermost open scope, CURRENT in the innermost.
     */
    public void registerResource(CloseableResource resource, Scope scope);

    /** Forgets the resource without closing it. */
    public void deregisterResource(CloseableResource resource);

    /** Closes the resource now and forgets it. */
    public void closeResource(CloseableResource resource);

    /** Closes the resources now and forgets them. */
    public void closeResource(CloseableResource[] resources);

    /** Registers a callback run when the innermost scope ends. */
    public void registerSynchronization(QuerySynchronization synchronization);

    /** Registers a callback run when the scope ends. */
    public void registerSynchronization(QuerySynchronization synchronization, Scope scope);
}
