package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.OXQFileResolverFactory;

/**
 * Factory of the file entity resolvers.
 */
public final class OXQCFileResolverFactory implements OXQFileResolverFactory {

    public OXQCFileResolverFactory() {
    }
}
