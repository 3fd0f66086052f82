package oracle.xml.xquery;

/**
 * Factory of resolvers that try a list of resolvers in turn.
 */
public interface OXQCompositeResolverFactory extends OXQEntityResolverFactory {
}
