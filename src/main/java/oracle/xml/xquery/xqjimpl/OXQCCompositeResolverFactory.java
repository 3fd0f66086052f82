package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.OXQCompositeResolverFactory;

/**
 * Factory of the composite entity resolvers.
 */
public final class OXQCCompositeResolverFactory implements OXQCompositeResolverFactory {

    public OXQCCompositeResolverFactory() {
    }
}
