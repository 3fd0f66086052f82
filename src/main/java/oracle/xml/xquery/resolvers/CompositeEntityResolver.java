/*
 * Chains entity resolvers: resolveEntity asks each one in array order and returns the first
 * non-null entity, or null when none answers, so earlier resolvers take priority. The create
 * factories skip the wrapper when exactly one resolver is given.
 */
package oracle.xml.xquery.resolvers;

import java.io.IOException;
import java.util.List;

import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;

public final class CompositeEntityResolver extends OXQEntityResolver {

    private final OXQEntityResolver[] m_resolvers;

    public CompositeEntityResolver(List<OXQEntityResolver> resolvers) {
        this(resolvers.toArray(new OXQEntityResolver[0]));
    }

    public CompositeEntityResolver(OXQEntityResolver[] resolvers) {
        // A null element is rejected up front with NullPointerException, so resolveEntity never
        // meets one.
        for (OXQEntityResolver r : resolvers) if (r == null) throw new NullPointerException();
        m_resolvers = resolvers;
    }

    public static OXQEntityResolver create(OXQEntityResolver... resolvers) {
        // A single resolver is returned unwrapped; zero resolvers produce a composite whose
        // resolveEntity always returns null.
        if (resolvers.length == 1) return resolvers[0];
        return new CompositeEntityResolver(resolvers);
    }

    public static OXQEntityResolver create(List<OXQEntityResolver> resolvers) {
        if (resolvers == null) throw new NullPointerException();
        final int size = resolvers.size();
        if (size == 1) return resolvers.get(0);
        return new CompositeEntityResolver(resolvers.toArray(new OXQEntityResolver[size]));
    }

    @Override
    public OXQEntity resolveEntity(OXQEntityKind kind, OXQEntityLocator locator, OXQEntityResolverRequestOptions options) throws XQException, IOException {
        // An exception from a resolver propagates at once, and later resolvers are not tried.
        for (OXQEntityResolver r : m_resolvers) {
            final OXQEntity e = r.resolveEntity(kind, locator, options);
            if (e != null) return e;
        }
        return null;
    }
}
