package oracle.xml.xquery;

/**
 * The kinds of entity an entity resolver is asked for.
 */
public enum OXQEntityKind {
    /**
     * A resolver returns null for the kinds it does not handle, letting others try.
     */
    COLLATION,
    COLLECTION,
    DOCUMENT,
    ENVIRONMENT_VARIABLE,
    EXTERNAL_FUNCTION,
    JSON_DOCUMENT,
    MODULE,
    SCHEMA,
    TEXT,
    UPD_PUT,
    URI_COLLECTION
}
