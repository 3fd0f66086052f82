package oracle.xml.xquery;

/**
 * Factory of resolvers of HTTP URIs.
 */
public interface OXQHttpResolverFactory extends OXQEntityResolverFactory {
}
