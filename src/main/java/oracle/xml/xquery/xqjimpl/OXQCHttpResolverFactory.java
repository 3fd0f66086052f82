package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.OXQHttpResolverFactory;

/**
 * Factory of the http entity resolvers.
 */
public final class OXQCHttpResolverFactory implements OXQHttpResolverFactory {

    public OXQCHttpResolverFactory() {
    }
}
