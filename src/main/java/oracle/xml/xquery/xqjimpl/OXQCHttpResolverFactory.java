/*
 * Creates a new http entity resolver on each createResolver call and holds no state between calls.
 */
package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQHttpResolverFactory;
import oracle.xml.xquery.resolvers.HttpEntityResolver;

/**
 * Factory of the http entity resolvers.
 */
public final class OXQCHttpResolverFactory implements OXQHttpResolverFactory {

    public OXQCHttpResolverFactory() {
    }

    public OXQEntityResolver createResolver() {
        return new HttpEntityResolver();
    }
}
