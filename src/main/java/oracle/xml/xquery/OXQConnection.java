package oracle.xml.xquery;

import java.io.OutputStream;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItem;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQSequence;
import javax.xml.xquery.XQStaticContext;

/**
 * The extensions of an XQConnection, obtained from it as a view.
 */
public interface OXQConnection extends OXQView {

    /**
     * The XQJ connection this object is a view of.
     */
    XQConnection getXQView();

    /**
     * Prepares a query whose text is given as an entity rather than a string, such as a stream or
     * reader.
     */
    XQPreparedExpression prepareExpression(OXQEntity query) throws XQException;

    XQPreparedExpression prepareExpression(OXQEntity query, XQStaticContext context) throws XQException;

    /**
     * A new prepared expression of the same query as the given one, compiled once only.
     */
    XQPreparedExpression copyExpression(XQPreparedExpression expression) throws XQException;

    /**
     * A copy of the static context in which library modules are compiled.
     */
    XQStaticContext getModuleStaticContext() throws XQException;

    /**
     * Sets the static context in which library modules are compiled.
     */
    void setModuleStaticContext(XQStaticContext context) throws XQException;

    <T extends OXQEntityResolverFactory> T createEntityResolverFactory(Class<T> factoryClass) throws XQException;

    /**
     * Sets the resolver asked for the entities that queries of this connection refer to; it
     * returns null for entities it does not know.
     */
    void setEntityResolver(OXQEntityResolver resolver) throws XQException;

    OXQEntityResolver getEntityResolver() throws XQException;

    /**
     * The entity loader of the given scope, {@link OXQEntityLoader#SCOPE_CONNECTION} or
     * {@link OXQEntityLoader#SCOPE_SHARED_STATEMENT}.
     */
    OXQEntityLoader getEntityLoader(int scope) throws XQException;

    /**
     * The XQueryX form of an XQuery query.
     */
    XQItem convertXQueryToXQueryX(OXQEntity query) throws XQException;

    /**
     * Writes the XQuery form of an XQueryX query.
     */
    void convertXQueryXToXQuery(OXQEntity queryX, OutputStream out, String encoding) throws XQException;

    OXQSerializationParameters createSerializationParameters() throws XQException;

    OXQDecimalFormat createDecimalFormat() throws XQException;

    OXQOptions createOptions() throws XQException;

    /**
     * An annotation to pass with a function declaration of a static context.
     */
    OXQAnnotation createAnnotation(QName name, XQSequence values) throws XQException;
}
