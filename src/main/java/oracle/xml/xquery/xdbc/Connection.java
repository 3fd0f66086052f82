package oracle.xml.xquery.xdbc;

import java.io.IOException;
import java.io.OutputStream;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverFactory;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCEntityLoader;

/**
 * A connection of the XDBC layer: it owns the connection context and prepares the statements run
 * on it.
 */
public interface Connection {

    void setEntityResolver(OXQEntityResolver resolver);

    OXQEntityResolver getEntityResolver();

    /**
     * The context that the statements and modules prepared here have as their parent.
     */
    ConnectionContext getContext();

    PreparedStatement prepareStatement(String query) throws XQueryException;

    /**
     * Prepares the same kind of statement as the string form, from a query given as an entity.
     */
    PreparedStatement prepareStatement(OXQEntity query) throws XQueryException;

    XQSEStatement prepareXQSEStatement(String query) throws XQueryException;

    /**
     * Prepares from a query given as an entity instead of as text.
     */
    XQSEStatement prepareXQSEStatement(OXQEntity query) throws XQueryException;

    /**
     * The XQueryX form of an XQuery query, as a token stream.
     */
    TokenIterator convertXQueryToXQueryX(OXQEntity query) throws XQueryException, IOException;

    /**
     * Writes the XQuery form of an XQueryX query.
     */
    void convertXQueryXToXQuery(OXQEntity queryX, OutputStream out, String encoding)
        throws XQueryException, IOException;

    /**
     * The entity loader of the given scope, 1 for the connection and 2 for the statements sharing
     * their imports.
     */
    OXQCEntityLoader getEntityLoader(int scope);

    <T extends OXQEntityResolverFactory> T createEntityResolverFactory(Class<T> factoryType) throws XQueryException;

    /**
     * Chooses the optimizers used for queries and library functions, and any restriction on query
     * bodies.
     */
    ConnectionMode getConnectionMode();
}
