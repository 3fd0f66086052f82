/*
 * Combines several entity resolvers into one through CompositeEntityResolver.create; the factory
 * holds no state.
 */
package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.OXQCompositeResolverFactory;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.resolvers.CompositeEntityResolver;

/**
 * Factory of the composite entity resolvers.
 */
public final class OXQCCompositeResolverFactory implements OXQCompositeResolverFactory {

    public OXQCCompositeResolverFactory() {
    }

    public OXQEntityResolver createResolver(final OXQEntityResolver... resolvers) {
        return CompositeEntityResolver.create(resolvers);
    }
}
