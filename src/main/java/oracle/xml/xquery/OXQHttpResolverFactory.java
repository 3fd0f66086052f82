package oracle.xml.xquery;

/**
 * Factory of resolvers of HTTP URIs.
 */
public interface OXQHttpResolverFactory extends OXQEntityResolverFactory {

    /** A resolver of the entities named by absolute http and https URIs. */
    OXQEntityResolver createResolver();
}
