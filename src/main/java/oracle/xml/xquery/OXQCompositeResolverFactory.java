package oracle.xml.xquery;

/**
 * Factory of resolvers that try a list of resolvers in turn.
 */
public interface OXQCompositeResolverFactory extends OXQEntityResolverFactory {

    /** A resolver that asks the given resolvers in order and returns the first entity found. */
    OXQEntityResolver createResolver(OXQEntityResolver... resolvers);
}
