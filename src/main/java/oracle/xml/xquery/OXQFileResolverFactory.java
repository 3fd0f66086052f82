package oracle.xml.xquery;

/**
 * Factory of resolvers of file URIs.
 */
public interface OXQFileResolverFactory extends OXQEntityResolverFactory {

    /** A resolver of the entities named by absolute file URIs. */
    OXQEntityResolver createResolver();
}
