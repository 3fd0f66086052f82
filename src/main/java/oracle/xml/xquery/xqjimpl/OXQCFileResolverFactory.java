/*
 * Creates a new file entity resolver on each createResolver call and holds no state between calls.
 */
package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQFileResolverFactory;
import oracle.xml.xquery.resolvers.FileEntityResolver;

/**
 * Factory of the file entity resolvers.
 */
public final class OXQCFileResolverFactory implements OXQFileResolverFactory {

    public OXQCFileResolverFactory() {
    }

    public OXQEntityResolver createResolver() {
        return new FileEntityResolver();
    }
}
