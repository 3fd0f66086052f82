package oracle.xml.xquery;

import javax.xml.xquery.XQException;

/**
 * Loads entities, such as library modules, ahead of the queries that import them.
 */
public interface OXQEntityLoader {

    /** Scope of the loader of a connection. */
    int SCOPE_CONNECTION = 1;

    /** Scope of the loader shared by the statements of a connection. */
    int SCOPE_SHARED_STATEMENT = 2;

    /**
     * Loads one namespace from any number of locations; unload needs only the kind and namespace.
     */
    void load(OXQEntityKind kind, String namespace, String... locations) throws XQException;

    void unload(OXQEntityKind kind, String namespace);
}
