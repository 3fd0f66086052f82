package oracle.xml.xquery;

/**
 * Marker of the factories of entity resolvers that a connection creates.
 */
public interface OXQEntityResolverFactory {
}
