package oracle.xml.xquery;

/**
 * Factory of resolvers of file URIs.
 */
public interface OXQFileResolverFactory extends OXQEntityResolverFactory {
}
