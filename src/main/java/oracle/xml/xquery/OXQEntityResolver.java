package oracle.xml.xquery;

import java.io.IOException;

import javax.xml.xquery.XQException;

/**
 * Finds the entities (documents, modules, schemas, collections and so on) a query refers to.
 */
public abstract class OXQEntityResolver {

    /**
     * The entity of the given kind at the given location, or null when this resolver does not know
     * it.
     */
    public abstract OXQEntity resolveEntity(OXQEntityKind kind, OXQEntityLocator locator,
        OXQEntityResolverRequestOptions options) throws XQException, IOException;
}
