package oracle.xml.xquery.xqjimpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItem;
import javax.xml.xquery.XQMetaData;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQSequence;
import javax.xml.xquery.XQStaticContext;

import oracle.xml.xquery.OXQAnnotation;
import oracle.xml.xquery.OXQConnection;
import oracle.xml.xquery.OXQDecimalFormat;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityLoader;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverFactory;
import oracle.xml.xquery.OXQOptions;
import oracle.xml.xquery.OXQSerializationParameters;
import oracle.xml.xquery.exceptions.XQueryDynamicWarning;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryWarningListener;
import oracle.xml.xquery.runtime.numeric.DecimalFormatProperties;
import oracle.xml.xquery.runtime.util.HashResourceCloser;
import oracle.xml.xquery.runtime.util.ResourceCloser;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.xdbc.Connection;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;

/**
 * This class represents a connection with a data source, backed by an
 * XDBC connection. It creates expressions and prepared expressions and
 * tracks them so they are closed together with the connection.
 **/
public final class OXQCConnection extends OXQCDataFactory
        implements XQConnection {

    public static final XQJMesg msg =  XQJMesg.newInstance(null);

    /**
     * used to track and close all bound resources when the connection itself is closed
     */
    private final ResourceCloser closer;
    private final XQMetaData xqMetadata;

    /**
     * connection static context
     */
    private volatile OXQCStaticContext xqStaticContext;

    /**
     * static context used as a starting point when compiling library modules
     * before context variables and user functions are declared
     */
    private volatile OXQCStaticContext xqModuleStaticContext;

    /**
     * Constructor
     * @param xdbcConnection - XDBC connection
     */
    public OXQCConnection(final XDBCConnection xdbcConnection)
    throws XQueryException {
        this(xdbcConnection,false);
    }

    /**
     * Constructor
     * @param xdbcConnection - XDBC connection
     * @param isForLoader - if true, no resource closer is created and the
     * connection cannot be closed
     */
    public OXQCConnection(final XDBCConnection xdbcConnection,
            final boolean isForLoader) throws XQueryException {

        // The superclass keeps the XDBC connection in xdbcConnection, which the calls below rely
        // on.
        super(xdbcConnection);
        // A loader connection has no closer, so close() throws, isClosed() is always false and
        // created expressions are not tracked.
        closer = isForLoader ? null :
            createAndOpenResourceCloser(xdbcConnection);
        xqMetadata = new OXQCMetaData(this);
        // The connection and module contexts start as two separate objects built from the same
        // XDBC context, so changing one never changes the other.
        xqStaticContext =
            new OXQCStaticContext(xdbcConnection.getContext(), true);
        xqModuleStaticContext =
            new OXQCStaticContext(xdbcConnection.getContext(), true);
        xdbcConnection.getContext().setXQConnection(this);
    }

    /*###########################################################
     *# XQJ 1.0 DataFactory abstract methods
     *###########################################################*/

    /**
     * Returns meta data for the XML Query Implementation
     */
    public XQMetaData getMetaData()
    throws XQException {
        //exception has always to be thrown after close operation
        doOpenCheck();

        return xqMetadata;
    }

    /**
     * Closes the current connection with the data source.
     * Throws if the connection has no resource closer.
     */
    public void close()
    throws XQException {
        // Without a closer there is nothing to close, so closing a loader connection is reported
        // as an error rather than silently ignored.
        if (closer == null) {
            throw OXQCUtils.createXQException("XQJ-0798");
        }
        closer.close();
    }

    /**
     * Checks if the connection is closed.
     * @return true if the connection is closed
     */
    public boolean isClosed() {
        // A connection without a closer can never report itself closed, so doOpenCheck never
        // rejects calls on it.
        return (closer != null) && closer.isClosed();
    }

    /**
     * Creates an OXQCExpression instance to process an XQuery expression.
     * @return OXQCExpression
     */
    public OXQCExpression createExpression()
    throws XQException {
        doOpenCheck();
        return createExpressionImpl(xqStaticContext);
    }

    /**
     * Creates an OXQCExpression instance to process an XQuery expression.
     * @param staticContext - Static Context
     * @return OXQCExpression
     */
    public OXQCExpression createExpression(final XQStaticContext staticContext)
    throws XQException {
        doOpenCheck();
        doStaticContextCheck(staticContext);
        // A copy is used so later changes to the caller's context object do not affect the new
        // expression.
        return createExpressionImpl(clone(staticContext));
    }

    /**
     * Prepares an expression provided as String, and creates an 
     * OXQCPreparedExpression
     * @param xQueryExpressionStr - XQuery expression
     * @return OXQCPreparedExpression
     */
    public OXQCPreparedExpression prepareExpression(
            final String xQueryExpressionStr)
    throws XQException {

        doOpenCheck();
        doNotNullCheck(xQueryExpressionStr);
        // Reading the volatile field once means this call uses one context even if
        // setStaticContext runs concurrently; the shared context object is passed without copying.
        final OXQCStaticContext localStaticContext = xqStaticContext;
        return prepareExpressionImpl(createXQueryEntity(xQueryExpressionStr),
                localStaticContext);
    }

    /**
     * Prepares an expression provided as String and creates a prepared
     * expression based on this String and the provided static context.
     * @param xQueryExpressionStr - XQuery expression
     * @param staticContext - Static Context
     * @return OXQCPreparedExpression
     */
    public OXQCPreparedExpression prepareExpression(
            final String xQueryExpressionStr,
            final XQStaticContext staticContext)
    throws XQException {

        doOpenCheck();
        doNotNullCheck(xQueryExpressionStr);
        doStaticContextCheck(staticContext);
        // The caller's context is copied, so changing it after this call has no effect on the
        // prepared expression.
        final OXQCStaticContext localStaticContext = clone(staticContext);
        return
            prepareExpressionImpl(createXQueryEntity(xQueryExpressionStr),
                    localStaticContext);
    }

    /**
     * Prepares an expression provided as a character Stream and
     * creates a prepared expression based on the provided character Stream.
     * @param xQueryExpressionReader - XQuery expression as a Stream
     * @return OXQCPreparedExpression
     */
    public OXQCPreparedExpression
        prepareExpression(final Reader xQueryExpressionReader)
    throws XQException {
        doOpenCheck();
        doNotNullCheck(xQueryExpressionReader);
        final OXQCStaticContext localStaticContext = xqStaticContext;
        return prepareExpressionImpl
            (createXQueryEntity(xQueryExpressionReader),localStaticContext);
    }

    /**
     * Prepares an expression provided as a character Stream and
     * creates a prepared expression based on the provided character Stream
     * and the provided static context.
     * @param xQueryExpressionReader XML query as a Reader
     * @param staticContext - Static Context to use
     * @return OXQCPreparedExpression
     */
    public OXQCPreparedExpression
        prepareExpression(final Reader xQueryExpressionReader,
                final XQStaticContext staticContext)
    throws XQException {

        doOpenCheck();
        doNotNullCheck(xQueryExpressionReader);
        doStaticContextCheck(staticContext);
        final OXQCStaticContext localStaticContext = clone(staticContext);
        return prepareExpressionImpl
            (createXQueryEntity(xQueryExpressionReader),localStaticContext);
    }

    /**
     * Prepares an expression provided as a byte Stream and
     * creates a prepared expression based on the provided byte Stream.
     * @param xQueryExpressionStream - XQuery expression as a byte Stream
     * @return OXQCPreparedExpression
     */
    public OXQCPreparedExpression
        prepareExpression(final InputStream xQueryExpressionStream)
    throws XQException {

        doOpenCheck();
        doNotNullCheck(xQueryExpressionStream);
        final OXQCStaticContext localStaticContext = xqStaticContext;
        return prepareExpressionImpl
            (createXQueryEntity(xQueryExpressionStream),localStaticContext);
    }

    /**
     * Prepares an expression provided as a byte Stream and
     * creates a prepared expression based on the provided byte Stream
     * and the provided static context.
     * @param xQueryExpressionStream - XQuery expression as a byte Stream
     * @param staticContext - Static Context to use
     * @return OXQCPreparedExpression
     */
    public OXQCPreparedExpression
        prepareExpression(final InputStream xQueryExpressionStream,
                final XQStaticContext staticContext)
    throws XQException {

        doOpenCheck();
        doNotNullCheck(xQueryExpressionStream);
        doStaticContextCheck(staticContext);
        final OXQCStaticContext localStaticContext = clone(staticContext);
        return prepareExpressionImpl
            (createXQueryEntity(xQueryExpressionStream), localStaticContext);
    }

    /**
     * Prepares an expression provided as a XQuery data source and creates a
     * prepared expression based on data source provided.
     * @param xQueryDataSource - XQuery data source
     * @return OXQCPreparedExpression
     */
    OXQCPreparedExpression
        prepareExpression(final OXQEntity xQueryDataSource)
    throws XQException {
        doOpenCheck();
        doNotNullCheck(xQueryDataSource);
        final OXQCStaticContext localStaticContext = xqStaticContext;
        return
            prepareExpressionImpl(xQueryDataSource, localStaticContext);
    }

    /**
     * Prepares an expression provided as a XQuery data source and creates a 
     * prepared expression based on XQuery data source provided and the
     * provided static context.
     * @param xQueryDataSource - XQuery data source
     * @param staticContext - Static Context to use
     * @return XQPreparedExpression
     */
    OXQCPreparedExpression
        prepareExpression(final OXQEntity xQueryDataSource,
                final XQStaticContext staticContext)
    throws XQException {
        doOpenCheck();
        doNotNullCheck(xQueryDataSource);
        doStaticContextCheck(staticContext);
        final OXQCStaticContext localStaticContext = clone(staticContext);
        return prepareExpressionImpl(
                xQueryDataSource, localStaticContext);
    }


    /**
     * Copies a query by creating another identical copy of the query that
     * executes independently of the supplied expression.
     * @param xqExpression XQPreparedExpression
     * @return OXQCPreparedExpression
     */
    OXQCPreparedExpression
        copyExpression(final XQPreparedExpression xqExpression)
    throws XQException {

        doOpenCheck();
        doNotNullCheck(xqExpression);
        // Only this implementation's prepared expressions can be copied; other
        // XQPreparedExpression types are rejected.
        if (!(xqExpression instanceof OXQCPreparedExpression)) {
            throw OXQCUtils.createXQException("XQJ-0765");
        }
        final OXQCPreparedExpression prepExpression = 
            (OXQCPreparedExpression)xqExpression;
        // Copying is limited to expressions created by this very connection, so the copy is
        // registered with the same closer as its source.
        if (prepExpression.getConnection() != this) {
            throw OXQCUtils.createXQException("XQJ-0795");
        }
        // The source expression decides whether it can currently be copied; this runs before any
        // new object is created.
        prepExpression.doCopyCheck();
        return copyExpressionImpl(prepExpression);
    }

    /**
     * Returns a copy of the static context for this connection.
     * @return XQStaticContext
     */
    public XQStaticContext getStaticContext()
    throws XQException {

        doOpenCheck();
        // A copy is returned, so callers must pass changes back through setStaticContext to affect
        // the connection.
        return clone(xqStaticContext);
    }

    /**
     * Sets the static query context used by this connection.
     * The connection's query context is configured by using a copy of the
     * specified static context.
     * @param staticContext XQStaticContext
     */
    public void setStaticContext(final XQStaticContext staticContext)
    throws XQException {

        doOpenCheck();
        doStaticContextCheck(staticContext);
        // The stored context is a private copy, so later edits to the argument are not seen by the
        // connection.
        xqStaticContext = clone(staticContext);
    }


    /*###########################################################
     *# XQConnection_ abstract methods
     *###########################################################*/

    /**
     * Returns a copy of the module static context for this connection or the 
     * current module static context. Returned static context should not be 
     * used directly to configure the connection, instead end user should 
     * modify the returned static context and call
     * OXQCConnection#setModuleStaticContext method.
     * @param copy true to return a copy, false to return the current one
     * @return OXQCStaticContext - either a copy of the module static context 
     * of this connection or the current module static context. 
     */
    public XQStaticContext getModuleStaticContext(boolean copy)
    throws XQException {

        doOpenCheck();
        final OXQCStaticContext localStaticContext = xqModuleStaticContext;
        // With copy false the live module context is returned, and edits to it change the
        // connection directly.
        return copy ? clone(localStaticContext) : localStaticContext;
    }

    /**
     * Sets the module static query context used by this connection.
     * The connection's module static context is configured by using a copy
     * of the specified static context.
     * @param moduleStaticContext XQStaticContext
     */
    void setModuleStaticContext(XQStaticContext moduleStaticContext)
    throws XQException {

        doOpenCheck();
        doStaticContextCheck(moduleStaticContext);
        xqModuleStaticContext = clone(moduleStaticContext);
    }

    /**
     * Auto commit is not supported; this method always throws.
     *
     * @param autoCommit ignored
     * @exception  XQException  always
     */
    public void setAutoCommit(final boolean autoCommit)
    throws XQException {
        // The open check runs first, so a closed connection reports being closed rather than the
        // unsupported-feature error.
        doOpenCheck();
        throw OXQCUtils.createXQException("XQJ-0660");
    }

    /**
     * Auto commit is not supported; this method always throws.
     * @exception  XQException  always
     */
    public boolean getAutoCommit()
    throws XQException {
        doOpenCheck();
        throw OXQCUtils.createXQException("XQJ-0660");
    }

    /**
     * Transactions are not supported; this method always throws.
     *
     * @exception  XQException  always
     */
    public void commit()
    throws XQException {
        doOpenCheck();
        throw OXQCUtils.createXQException("XQJ-0659");
    }


    /**
     * Transactions are not supported; this method always throws.
     *
     * @exception  XQException  always
     */
    public void rollback() 
    throws XQException {
        doOpenCheck();
        throw OXQCUtils.createXQException("XQJ-0662");
    }

    /*###########################################################
    *# OXQConnection specific methods
    *###########################################################*/

    /**
     * Creates a new entity resolver factory.
     * @param <T> class of the new entity resolver factory
     * @param factoryClass class instance of the new entity resolver factory
     * @return entity resolver factory instance of the class provided as the argument.
     * @exception XQException if the factory class is not supported
     */
    <T extends OXQEntityResolverFactory> T createEntityResolverFactory(
            final Class<T> factoryClass)
    throws XQException {
        doOpenCheck();
        doNotNullCheck(factoryClass);
        // An unsupported factory class surfaces from XDBC as IllegalArgumentException and is
        // turned into XQException naming the class.
        try {
            return xdbcConnection.createEntityResolverFactory(factoryClass, this);
        } catch (IllegalArgumentException e) {
            throw OXQCUtils.createXQException("XQJ-0789",
                    String.valueOf(factoryClass));
        }
    }

    /**
     * Sets the entity resolver to be used for resolving external names at runtime
     * and for resolving imported entities at both compile time and runtime.
     * An entity resolver set on a connection overrides the current entity 
     * resolver used by the connection.
     * @param oxqEntityResolver OXQEntityResolver
     * @exception XQException if the connection is closed
     */
    void setEntityResolver(
            final OXQEntityResolver oxqEntityResolver)
    throws XQException {
        doOpenCheck();
        xdbcConnection.setEntityResolver(oxqEntityResolver);
    }

    /**
     * Returns the entity resolver of the underlying XDBC connection.
     *
     * @return OXQEntityResolver
     * @exception XQException if the connection is closed
     */
    OXQEntityResolver getEntityResolver()
    throws XQException {
        doOpenCheck();
        return xdbcConnection.getEntityResolver();
    }

    /**
     * Returns entity loader of the specified kind.
     * @param kind kind of the entities to load
     * @return OXQEntityLoader
     * @exception XQException if the connection is closed
     */
    OXQEntityLoader getEntityLoader(final int kind)
    throws XQException {
        doOpenCheck();
        return xdbcConnection.getEntityLoader(kind);
    }

    /**
     * Translates XQuery entity to XQueryX.
     * @param xqueryEntity - XQuery Entity
     * @return XQItem - item containing the XQueryX
     * @exception  XQException if the connection is closed or the translation fails
     */
    XQItem convertXQueryToXQueryX(final OXQEntity xqueryEntity)
    throws XQException {
        doOpenCheck();
        doNotNullCheck(xqueryEntity);
        try {
            // Read failures and translation errors are mapped to two different error codes.
            return createItemFromTokenIterator(
                    xdbcConnection.convertXQueryToXQueryX(xqueryEntity));
        } catch (IOException e) {
            throw OXQCUtils.createXQException("XQJ-0772",e);
        } catch (XQueryException e) {
            throw OXQCUtils.createXQException("XQJ-0771",e);
        }
    }

    /**
     * Translates XQueryX to XQuery. 
     * @param xqueryXEntity a source containing an xml document with the XQueryX content
     * @param os output stream to write the translated XQuery expression
     * @param inputEncoding the encoding of the document from the source parameter
     * @exception  XQException if the connection is closed or the translation fails
     */
    void convertXQueryXToXQuery(final OXQEntity xqueryXEntity,
            final OutputStream os, final String inputEncoding) 
    throws XQException {
        doOpenCheck();
        doNotNullCheck(xqueryXEntity);
        doNotNullCheck(os);

        try {
            xdbcConnection.convertXQueryXToXQuery(
                    xqueryXEntity, os, inputEncoding);
        } catch (IOException e) {
            throw OXQCUtils.createXQException("XQJ-0772",e);
        } catch (XQueryException e) {
            throw OXQCUtils.createXQException("XQJ-0771",e);
        }
    }

    /**
     * Creates serialization parameters for serialization of the query result
     * @return OXQCSerializationParameters
     * @exception  XQException if the connection is closed
     */
    OXQSerializationParameters createSerializationParameters()
    throws XQException {
        doOpenCheck();
        return new OXQCSerializationParameters();
    }

    /**
     * Creates decimal format parameters for producing formatted 
     * numbers in XQuery
     * @return DecimalFormatProperties
     * @exception  XQException if the connection is closed
     */
    OXQDecimalFormat createDecimalFormat()
    throws XQException {
        doOpenCheck();
        return new DecimalFormatProperties();
    }

    /**
     * Creates an instance of an OXQCOptions object.
     * @return OXQCOptions object to hold Oracle specific options
     * @exception   XQException if the connection is closed
     */
    OXQOptions createOptions()
    throws XQException {
        doOpenCheck();
        return new OXQCOptions();
    }

    /**
     * Creates an annotation from inputs
     */
    OXQAnnotation createAnnotation(final QName name, final XQSequence contents)
    throws XQException {
        doOpenCheck();
        doNotNullCheck(name);

        final TokenBuffer contentsBuff = new TokenBuffer();
        final Context contextXDBC;

        // With no contents the annotation is empty and uses the connection's data-factory context.
        if (contents == null) {
            contextXDBC = dataFactoryContextXDBC;
        }
        else {
            // A closed sequence is rejected before it is cast or read.
            if (contents.isClosed()) {
                throw OXQCUtils.createXQException("XQJ-0601");
            }

            // The cast throws ClassCastException if the sequence comes from another
            // implementation.
            final OXQCSequence seq = (OXQCSequence)contents;

            // The sequence is marked as consumed before its tokens are copied out.
            seq.checkAndSetItemFetched(false);
            final TokenIterator iter = seq.getSeqIter();
            // The whole sequence is buffered here, so the annotation no longer depends on the
            // sequence staying open.
            iter.open();
            contentsBuff.addAll(iter);
            iter.close();

            // The annotation keeps the static context of the sequence it was built from.
            contextXDBC = seq.staticContextXDBC;
        }

        return new OXQCAnnotations.Annotation(
                name, contentsBuff, null, contextXDBC);
    }

    //
    //Public static
    //

    /**
     * Returns the XQJMesg object
     * @return XQJMesg
     */
    public static XQJMesg getMesg()
    { return msg; }

    /**
     * Creates new instance of OXQCExpression
     */
    private OXQCExpression createExpressionImpl
            (final OXQCStaticContext xqcStaticContext)
    throws XQException {

        final OXQCExpression ret = new OXQCExpression(this, xqcStaticContext);
        // Every new expression is registered so closing the connection also closes it.
        registerExpression(ret);
        return ret;
    }

    /**
     * Creates new instance of OXQCPreparedExpression for the given
     * XQuery entity.
     */
    private OXQCPreparedExpression
            prepareExpressionImpl(final OXQEntity xqueryEntity,
                    final OXQCStaticContext xqcStaticContext)
    throws XQException {

        final OXQCPreparedExpression ret =
            new OXQCPreparedExpression(xqueryEntity, this, xqcStaticContext);
        registerExpression(ret);
        return ret;
    }

    /**
     * Creates and registers a copy of the given prepared expression.
     * @param sExpr expression to copy
     * @return the copy
     */
    private OXQCPreparedExpression copyExpressionImpl(
            final OXQCPreparedExpression sExpr)
    throws XQException {

        // The copy is a new expression with its own registration, so closing it does not close the
        // source.
        OXQCPreparedExpression ret = new OXQCPreparedExpression(sExpr);
        registerExpression(ret);
        return ret;
    }

    /**
     * Creates an XDBC statement context for the provided XQuery source and 
     * static context.
     * @param xqueryEntity
     * @param staticContext
     * @return Context
     */
    public Context createExpressionContextXDBC(final OXQEntity xqueryEntity,
            final OXQCStaticContext staticContext)
    throws XQException {

        doOpenCheck();
        return xdbcConnection.createStatementContext(xqueryEntity, staticContext);
    }

    /**
     * Delegates the call to xdbcConnection
     * @param xqueryEntity
     * @param statementContext
     * @return PreparedStatement
     */
    public PreparedStatement prepareStatementXDBC
        (final OXQEntity xqueryEntity, final Context statementContext)
    throws XQException {
        doOpenCheck();
        return xdbcConnection.prepareStatement(xqueryEntity, statementContext);
    }

    /**
     * Registers a resource that was created while connection was opened.
     * If the closer is null we are not registering with the closer.
     */
    private void registerExpression(final OXQCExpressionBase expression)
    throws XQException {
        // Loader connections have no closer, and their expressions stay unregistered.
        if (closer != null) {
            closer.registerResource(expression.asCloseableResource());
        }
    }

    /**
     * Closes the expression. If closer is null we close the single resource here, 
     * and otherwise delegate to the closer.
     * @param expression expression to be closed
     */
    void closeExpression(final OXQCExpressionBase expression) {
        // With a closer, the closer closes the resource and drops it from tracking.
        if (closer != null) {
            closer.closeResource(expression.asCloseableResource());
        } else {
            // Without a closer, the expression is closed directly, and errors go to the warning
            // listener instead of the caller.
            try {
                expression.asCloseableResource().close();
            }
            catch (XQueryException e) {
                warning(e);
            }
            catch (RuntimeException e) {
                warning(e);
            }
        }
    }

    /**
     * Sends the message to the warning listener.
     */
    private void warning(final Exception e) {
        final XQueryWarningListener warningListener =
            xdbcConnection.getContext().getWarningListener();
        // Without a listener, close errors are dropped.
        if (warningListener != null) {
            warningListener.giveWarning
                (XQueryDynamicWarning.ERROR_CLOSING_RESOURCE.create(e));
        }
    }

    //
    //Private
    //

    /**
     * Creates an XQuery entity for the provided XQuery source.
     * @param source a String, Reader or InputStream
     * @return XQuery entity
     */
    private OXQEntity createXQueryEntity(final Object source)
    throws XQException {
        return new OXQEntity(source);
    }

    /**
     * Returns a copy of the given static context
     * @param staticContext - Static Context
     * @return OXQCStaticContext
     */
    private OXQCStaticContext clone(final XQStaticContext staticContext)
    throws XQException {
        // The cast throws ClassCastException for foreign contexts, so public callers run
        // doStaticContextCheck first.
        return new OXQCStaticContext((OXQCStaticContext)staticContext);
    }

    /**
     * Create and open a new resource closer for connection
     * @return open resource closer for connection
     */
    ResourceCloser createAndOpenResourceCloser() {
        return createAndOpenResourceCloser(xdbcConnection);
    }

    /**
     * Static method for creating and open a new resource closer for XDBC 
     * connection
     * @param xdbcConnection XDBC connection to open resource closer for
     * @return open resource closer
     */
    private static ResourceCloser createAndOpenResourceCloser(
            final Connection xdbcConnection) {
        final ResourceCloser result =
            new HashResourceCloser(
                    xdbcConnection.getContext().getWarningListener());
        // The closer is opened here so resources can be registered at once.
        result.open(true);
        return result;
    }

    /**
     * Throws exception after some method was called on a closed connection 
     * @exception  XQException if the connection is closed
     */
    private void doOpenCheck()
    throws XQException {
        if (isClosed()) {
            throw OXQCUtils.createXQException("XQJ-0617");
        }
    }

    /**
     * Checks if object is null
     * @param value object to check
     * @exception  XQException if the value is null
     */
    private void doNotNullCheck(final Object value)
    throws XQException {
        if (value == null) {
            throw OXQCUtils.createXQException("XQJ-0653");
        }
    }

    /**
     * Checks if registered XQStaticContext is instance of the OXQCStaticContext
     * @param staticContext XQStaticContext object to check
     * @exception  XQException if the context is null or of a foreign type
     */
    private void doStaticContextCheck(final XQStaticContext staticContext)
    throws XQException {
        doNotNullCheck(staticContext);
        // Contexts from other implementations are rejected because they are cast and copied later.
        if (!(staticContext instanceof OXQCStaticContext)) {
            throw OXQCUtils.createXQException("XQJ-0661");
        }
    }

    /**
     * Throws an exception if we are not running in the debugger mode
     * @exception  XQException if not in debugger mode
     */
    void doDebugModeCheck() 
    throws XQException {
        if (!xdbcConnection.getContext().isDebuggerMode()) {
            throw  OXQCUtils.createXQException("XQJ-0781");
        }
    }

    /**
     * Throws an exception if external storage is not in use
     * @exception  XQException if external storage is not in use
     */
    void doExternalStorageCheck()
    throws XQException {
        if (!xdbcConnection.getContext().isUseExternalStorage()) {
            throw  OXQCUtils.createXQException("XQJ-0782");
        }
    }

    /**
     * Returns embedded XDBC connection
     * @return Connection
     */
    public Connection getXDBCConnection() {
        return xdbcConnection;
    }

    @Override
    protected OXQConnectionView createOXQView() {
        return new OXQConnectionView();
    }

    /**
     * This inner view exposes the package-private operations through the public OXQConnection
     * interface, always on the enclosing connection.
     */
    private final class OXQConnectionView
        extends OXQDataFactoryView
        implements OXQConnection {

        public OXQCConnection getXQView() {
            return OXQCConnection.this;
        }

        public XQPreparedExpression prepareExpression(
                OXQEntity xqDataSource)
        throws XQException {
            return getXQView().prepareExpression(xqDataSource);
        }

        public XQPreparedExpression prepareExpression(
                OXQEntity xqDataSource, XQStaticContext sc)
        throws XQException {
            return getXQView().prepareExpression(xqDataSource, sc);
        }

        public XQPreparedExpression copyExpression(
                XQPreparedExpression expr)
            throws XQException {
            return getXQView().copyExpression(expr);
        }

        public XQStaticContext getModuleStaticContext()
        throws XQException {
            // The public view always hands out a copy of the module context, never the live
            // object.
            return getXQView().getModuleStaticContext(true);
        }

        public void setModuleStaticContext(XQStaticContext sc)
        throws XQException {
            getXQView().setModuleStaticContext(sc);
        }

        public <T extends OXQEntityResolverFactory> T
                createEntityResolverFactory(Class<T> factoryClass)
        throws XQException {
            return getXQView().createEntityResolverFactory(factoryClass);
        }

        public void setEntityResolver(OXQEntityResolver oxqEntityResolver)
        throws XQException {
            getXQView().setEntityResolver(oxqEntityResolver);
        }

        public OXQEntityResolver getEntityResolver()
        throws XQException {
            return getXQView().getEntityResolver();
        }

        public OXQEntityLoader getEntityLoader(int kind)
        throws XQException {
            return getXQView().getEntityLoader(kind);
        }

        public XQItem convertXQueryToXQueryX(OXQEntity xqueryEntity)
            throws XQException {
            return getXQView().convertXQueryToXQueryX(xqueryEntity);
        }

        public void convertXQueryXToXQuery(OXQEntity xqueryXEntity,
                OutputStream os, String inputEncoding)
            throws XQException {
            getXQView().convertXQueryXToXQuery(xqueryXEntity, os, inputEncoding);
        }

        public OXQSerializationParameters createSerializationParameters()
            throws XQException {
            return getXQView().createSerializationParameters();
        }

        public OXQDecimalFormat createDecimalFormat()
            throws XQException {
            return getXQView().createDecimalFormat();
        }

        public OXQOptions createOptions()
            throws XQException {
            return getXQView().createOptions();
        }

        public OXQAnnotation createAnnotation(QName name, XQSequence contents)
            throws XQException {
            return getXQView().createAnnotation(name, contents);
        }

        private OXQConnectionView() { }
    }
}
