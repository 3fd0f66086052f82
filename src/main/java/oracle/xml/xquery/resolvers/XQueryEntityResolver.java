package oracle.xml.xquery.resolvers;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;

/**
 * Resolves the entities a query refers to, reporting failures as XQuery errors at the given
 * location of the query.
 */
public interface XQueryEntityResolver {

    /**
     * The entity, or null when it cannot be found.
     *
     * @param options the request options, or null for the defaults
     * @param sourceLocation where the query refers to the entity, or null
     */
    OXQEntity resolveEntity(OXQEntityKind kind, OXQEntityLocator locator,
        OXQEntityResolverRequestOptions options, XQuerySourceLocation sourceLocation)
        throws XQuerySystemException, XQueryEntityResolverException;
}
