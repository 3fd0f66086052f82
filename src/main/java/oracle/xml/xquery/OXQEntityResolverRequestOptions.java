package oracle.xml.xquery;

/**
 * Options of a request to an entity resolver.
 */
public interface OXQEntityResolverRequestOptions {
}
