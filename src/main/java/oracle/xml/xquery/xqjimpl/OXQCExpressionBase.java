/*
 * Holds the state shared by both expression kinds: the bindings map, the implicit time zone, the
 * current result and a resource closer taken from the connection. Each bind method checks that the
 * expression is open, turns the value into tokens and hands it to the subclass's bind. To run a
 * query, prepareStatement compiles with an error collector, applyBinding and applyTimeZone
 * configure the statement, and execute runs it. Execution uses the static context's timeout and
 * wraps the tokens as a ResultSequence registered with the closer. Closing the closer in closeImpl
 * therefore also closes any open result.
 */
package oracle.xml.xquery.xqjimpl;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQConstants;
import javax.xml.xquery.XQDynamicContext;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItem;
import javax.xml.xquery.XQItemType;
import javax.xml.xquery.XQResultItem;
import javax.xml.xquery.XQResultSequence;
import javax.xml.xquery.XQSequence;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryExceptionListener;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.runtime.sequences.Doc;
import oracle.xml.xquery.runtime.typing.SeqTypeMatching;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.runtime.util.ResourceCloser;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xdbcimpl.AbstractStatement;
import oracle.xml.xquery.xdbcimpl.XqueryStatement;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Common part of XQExpression and XQPreparedExpression: the binding of external variables, the
 * running of a prepared XDBC statement and the result sequence it gives. Bindings are kept, so
 * they can be applied again to each statement the expression runs.
 */
public abstract class OXQCExpressionBase implements XQDynamicContext {

    /**
     * The static context supplies the query timeout, the scrollability and the binding mode read
     * throughout this class.
     */
    final OXQCConnection m_connection;
    final OXQCStaticContext m_staticContext;

    /**
     * Closes the result sequences of this expression.
     */
    private final ResourceCloser m_closer;
    /**
     * Wraps closeImpl, so the expression can be closed the same way as any other resource.
     */
    private final CloseableResource m_resource;
    /**
     * Volatile, so a close made on one thread is seen by isClosed on another.
     */
    private volatile boolean m_closed;

    /**
     * Insertion order is kept, so bindings are applied in the order names were first bound;
     * binding a name again keeps its first position.
     */
    final Map<QName, OXQCVariableValue> m_bindings = new LinkedHashMap<QName, OXQCVariableValue>();
    /**
     * Null until setImplicitTimeZone is called; getImplicitTimeZone then reports the JVM default.
     */
    TimeZone m_implicitTimeZone;

    /**
     * The current result and its registered resource are always set and cleared together.
     */
    private ResultSequence m_result;
    private CloseableResource m_resultResource;

    OXQCExpressionBase(final OXQCConnection connection, final OXQCStaticContext staticContext) {
        m_connection = connection;
        m_staticContext = staticContext;
        // One closer for each expression; every result registered with it is closed when closeImpl
        // closes it.
        m_closer = connection.createAndOpenResourceCloser();
        m_resource = new CloseableResource() {
            public void close() throws XQueryException {
                closeImpl();
            }
        };
    }

    /**
     * The resource that closes this expression; the connection registers it.
     */
    CloseableResource asCloseableResource() {
        return m_resource;
    }

    public OXQCConnection getConnection() {
        return m_connection;
    }

    // Closing
    // ---------------------------------------------------------------------

    public boolean isClosed() {
        // An expression also counts as closed once its connection is closed, even if it was never
        // closed itself.
        return m_closed || m_connection.isClosed();
    }

    public void close() throws XQException {
        // A second close returns at once, without going to the connection again.
        if (m_closed) {
            return;
        }
        m_connection.closeExpression(this);
    }

    /**
     * Closes the result sequences and releases the statement.
     */
    protected void closeImpl() throws XQueryException {
        if (m_closed) {
            return;
        }
        // The flag is set before anything is released, so a second call, even one made while
        // closing, returns at once.
        m_closed = true;
        m_result = null;
        m_resultResource = null;
        // Clearing the bindings drops the references to bound buffers and streams.
        m_bindings.clear();
        m_closer.close();
    }

    /**
     * Releases an expression that could not be created.
     */
    void discard() {
        // Unlike closeImpl, the bindings and result fields are left as they are; only the flag and
        // the closer are touched.
        m_closed = true;
        m_closer.close();
    }

    void doOpenCheck() throws XQException {
        // The connection is checked first, so a closed connection gives XQJ-0617 even when the
        // expression is closed too.
        if (m_connection.isClosed()) {
            throw OXQCUtils.createXQException("XQJ-0617");
        }
        if (m_closed) {
            throw OXQCUtils.createXQException("XQJ-0602");
        }
    }

    static void doNotNullCheck(final Object value) throws XQException {
        if (value == null) {
            throw OXQCUtils.createXQException("XQJ-0653");
        }
    }

    // Statements
    // ---------------------------------------------------------------------

    /**
     * Prepares the entity in a new statement context made from the static context. Errors met
     * while compiling are reported as the first of them.
     */
    PreparedStatement prepareStatement(final OXQEntity entity) throws XQException {
        // A new statement context is made for each preparation, so settings from one execution
        // never carry over to the next.
        final Context context = m_connection.createExpressionContextXDBC(entity, m_staticContext);
        // The collector wraps the context's existing listener, so that listener still gets every
        // error.
        final ErrorCollector errors = new ErrorCollector(context.getExceptionListener());
        context.setExceptionListener(errors);
        final PreparedStatement statement;
        try {
            statement = m_connection.prepareStatementXDBC(entity, context);
        } catch (XQueryException e) {
            // The first error the listener received is preferred to the thrown one: if errors A
            // and B were reported and then C was thrown, A is reported.
            throw OXQCUtils.createXQQueryException(errors.m_first != null ? errors.m_first : e);
        }
        // A statement can come back even though errors were reported during compiling; it is
        // rejected in that case.
        if (errors.m_first != null) {
            throw OXQCUtils.createXQQueryException(errors.m_first);
        }
        return statement;
    }

    static Context getStatementContext(final PreparedStatement statement) {
        // Works only for statements that are AbstractStatement instances; any other kind fails
        // with a ClassCastException.
        return ((AbstractStatement) statement).getStaticContext();
    }

    /**
     * Binds one value on the statement; the context item goes to the current node.
     */
    static void applyBinding(final PreparedStatement statement, final QName name,
            final OXQCVariableValue value) throws XQException {
        try {
            // The context item is set as the statement's current node; every other name goes
            // through setComplex.
            if (XQConstants.CONTEXT_ITEM.equals(name)) {
                statement.setCurrentNode(value);
            } else {
                statement.setComplex(name, value);
            }
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }

    /**
     * The field is passed as it is, null included when no time zone was set.
     */
    void applyTimeZone(final PreparedStatement statement) {
        ((AbstractStatement) statement).getExecutionContext().setTimeZone(m_implicitTimeZone);
    }

    /**
     * Runs the statement and wraps its result. The previous result of this expression is closed
     * first.
     */
    XQResultSequence execute(final PreparedStatement statement, final Context staticContext)
        throws XQException {
        // Only one result is open at a time; if execute then fails, no result is left open.
        closeResult();
        final TokenIterator result;
        try {
            result = statement.execute(m_staticContext.getQueryTimeout());
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        } catch (IllegalStateException e) {
            throw OXQCUtils.createXQException("XQJ-0749", e);
        }
        // Any scroll type other than SCROLLTYPE_SCROLLABLE gives a forward-only result.
        final boolean scrollable =
            m_staticContext.getScrollability() == XQConstants.SCROLLTYPE_SCROLLABLE;
        final ResultSequence seq = new ResultSequence(result, staticContext, scrollable, this);
        final CloseableResource resource = OXQCCloseable.createCloseableResource(seq);
        // Registered so that closeImpl closes this result; it is also kept in fields so that
        // closeResult can close it earlier.
        m_closer.registerResource(resource);
        m_result = seq;
        m_resultResource = resource;
        return seq;
    }

    void closeResult() throws XQException {
        final CloseableResource resource = m_resultResource;
        // The fields are cleared before closing, so the expression no longer refers to the old
        // result even if closeResource throws.
        m_result = null;
        m_resultResource = null;
        if (resource != null) {
            m_closer.closeResource(resource);
        }
    }

    /**
     * Stops the statement if it is running.
     */
    static void cancel(final PreparedStatement statement) {
        // Does nothing when there is no statement or it is not running; otherwise it is ended with
        // an interrupt error.
        if (statement != null && statement.isCurrentlyExecuting()) {
            ((XqueryStatement) statement).terminate(XQuerySystemException.RT_INTERRUPT.create());
        }
    }

    // Binding
    // ---------------------------------------------------------------------

    /**
     * Records the value of a variable and gives it to the statement of the expression, if any.
     */
    protected abstract void bind(QName varName, OXQCVariableValue value) throws XQException;

    private boolean isDeferred() {
        // In the deferred mode, stream values are read only when the query runs; otherwise they
        // are read at bind time.
        return m_staticContext.getBindingMode() == XQConstants.BINDING_MODE_DEFERRED;
    }

    private void checkBind(final QName varName) throws XQException {
        doOpenCheck();
        doNotNullCheck(varName);
    }

    private void bindToken(final QName varName, final Token token) throws XQException {
        // The single token is buffered and the buffer is passed along, so the value can be read
        // again on every execution; no type is given.
        final TokenBuffer buf = new TokenBuffer();
        buf.add(token);
        bind(varName, new OXQCTokenIteratorValue(buf.iterator(), buf, null));
    }

    private void bindItemOf(final QName varName, final XQItem item) throws XQException {
        // Relies on the item being an OXQCItem; the items from the connection's createItem methods
        // are used here.
        bindToken(varName, ((OXQCItem) item).getToken());
    }

    /**
     * Binds a stream: read at once in the immediate binding mode, when the query runs in the
     * deferred one.
     */
    private void bindStream(final QName varName, final TokenIterator iter, final XQueryType type)
        throws XQException {
        // Deferred: the iterator is handed on without a buffer, so it can be read only once, when
        // the query runs.
        if (isDeferred()) {
            bind(varName, new OXQCTokenIteratorValue(iter, null, type));
            return;
        }
        // Immediate: every token is materialized into a buffer and the iterator is closed in
        // finally, even after an error; the buffered value can then be reused by later executions.
        final TokenBuffer buf = new TokenBuffer();
        try {
            iter.open();
            try {
                Token t;
                while ((t = iter.next()) != null) {
                    buf.add(t.materialize());
                }
            } finally {
                iter.close();
            }
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
        bind(varName, new OXQCTokenIteratorValue(buf.iterator(), buf, type));
    }

    public void bindAtomicValue(final QName varName, final String value, final XQItemType type)
        throws XQException {
        checkBind(varName);
        // Conversion and type handling are left to the connection's item factory; the item's token
        // is then bound as a single token.
        bindItemOf(varName, m_connection.createItemFromAtomicValue(value, type));
    }

    public void bindString(final QName varName, final String value, final XQItemType type)
        throws XQException {
        checkBind(varName);
        bindItemOf(varName, m_connection.createItemFromString(value, type));
    }

    public void bindBoolean(final QName varName, final boolean value, final XQItemType type)
        throws XQException {
        checkBind(varName);
        bindItemOf(varName, m_connection.createItemFromBoolean(value, type));
    }

    public void bindByte(final QName varName, final byte value, final XQItemType type)
        throws XQException {
        checkBind(varName);
        bindItemOf(varName, m_connection.createItemFromByte(value, type));
    }

    public void bindShort(final QName varName, final short value, final XQItemType type)
        throws XQException {
        checkBind(varName);
        bindItemOf(varName, m_connection.createItemFromShort(value, type));
    }

    public void bindInt(final QName varName, final int value, final XQItemType type)
        throws XQException {
        checkBind(varName);
        bindItemOf(varName, m_connection.createItemFromInt(value, type));
    }

    public void bindLong(final QName varName, final long value, final XQItemType type)
        throws XQException {
        checkBind(varName);
        bindItemOf(varName, m_connection.createItemFromLong(value, type));
    }

    public void bindFloat(final QName varName, final float value, final XQItemType type)
        throws XQException {
        checkBind(varName);
        bindItemOf(varName, m_connection.createItemFromFloat(value, type));
    }

    public void bindDouble(final QName varName, final double value, final XQItemType type)
        throws XQException {
        checkBind(varName);
        bindItemOf(varName, m_connection.createItemFromDouble(value, type));
    }

    public void bindObject(final QName varName, final Object value, final XQItemType type)
        throws XQException {
        checkBind(varName);
        bindItemOf(varName, m_connection.createItemFromObject(value, type));
    }

    public void bindNode(final QName varName, final Node value, final XQItemType type)
        throws XQException {
        checkBind(varName);
        doNotNullCheck(value);
        try {
            // The DOM node becomes a token stream of known type NODE, so no check is made against
            // an expected type that NODE is a subtype of.
            bindStream(varName,
                OXQCUtils.getTokenIteratorForDOM(m_connection.dataFactoryContextXDBC, value),
                XQueryType.NODE);
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }

    public void bindItem(final QName varName, final XQItem value) throws XQException {
        checkBind(varName);
        doNotNullCheck(value);
        // A closed item is refused with XQJ-0601 before any conversion is attempted.
        if (value.isClosed()) {
            throw OXQCUtils.createXQException("XQJ-0601");
        }
        bindItemOf(varName, m_connection.createItem(value));
    }

    /**
     * Binds the items of the sequence from its current position on.
     */
    public void bindSequence(final QName varName, final XQSequence value) throws XQException {
        checkBind(varName);
        doNotNullCheck(value);
        if (value.isClosed()) {
            throw OXQCUtils.createXQException("XQJ-0601");
        }
        // A sequence from another implementation is first turned into an OXQCSequence by the
        // connection, and its iterator is bound with no known type.
        if (!(value instanceof OXQCSequence)) {
            try {
                bindStream(varName,
                    ((OXQCSequence) m_connection.createSequence(value)).getSeqIter(), null);
            } catch (XQueryException e) {
                throw OXQCUtils.createXQQueryException(e);
            }
            return;
        }
        final OXQCSequence seq = (OXQCSequence) value;
        try {
            seq.checkAndSetItemFetched(false);
            // No known type is given, so the value is checked against any declared type when the
            // query runs.
            bindStream(varName, seq.getSeqIter(), null);
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }

    /**
     * Binds a document read from the data, parsed when the query runs in the deferred binding
     * mode.
     */
    private void bindDocumentData(final QName varName, final Object data, final String baseURI,
            final XQItemType type) throws XQException {
        checkBind(varName);
        doNotNullCheck(data);
        // Immediate: the document is parsed now into an item by the connection, using the base URI
        // and type given.
        if (!isDeferred()) {
            bindItemOf(varName, m_connection.createItemFromDocumentInternal(data, baseURI, type));
            return;
        }
        try {
            // Deferred: a document iterator over the data is bound, and bindStream keeps it
            // unread, so parsing happens when the query reads the variable.
            final Context ctx = m_connection.dataFactoryContextXDBC;
            bindStream(varName, Doc.createDocumentIterator(new OXQEntity(data), baseURI, ctx, ctx,
                ctx.getTokenFactory(), null, false).getIterator(), XQueryType.DOCUMENT);
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }

    public void bindDocument(final QName varName, final String value, final String baseURI,
            final XQItemType type) throws XQException {
        // The null check comes first because a StringReader cannot be built from null.
        doNotNullCheck(value);
        bindDocumentData(varName, new StringReader(value), baseURI, type);
    }

    public void bindDocument(final QName varName, final Reader value, final String baseURI,
            final XQItemType type) throws XQException {
        bindDocumentData(varName, value, baseURI, type);
    }

    public void bindDocument(final QName varName, final InputStream value, final String baseURI,
            final XQItemType type) throws XQException {
        bindDocumentData(varName, value, baseURI, type);
    }

    public void bindDocument(final QName varName, final XMLReader value, final XQItemType type)
        throws XQException {
        doNotNullCheck(value);
        // The reader is wrapped as a SAXSource with an empty InputSource; no base URI is passed.
        bindDocumentData(varName, new SAXSource(value, new InputSource()), null, type);
    }

    public void bindDocument(final QName varName, final XMLStreamReader value,
            final XQItemType type) throws XQException {
        bindDocumentData(varName, value, null, type);
    }

    public void bindDocument(final QName varName, final Source value, final XQItemType type)
        throws XQException {
        // Checked before getSystemId is called, whose result is used as the base URI.
        doNotNullCheck(value);
        bindDocumentData(varName, value, value.getSystemId(), type);
    }

    // Time zone
    // ---------------------------------------------------------------------

    public TimeZone getImplicitTimeZone() throws XQException {
        doOpenCheck();
        return m_implicitTimeZone != null ? m_implicitTimeZone : TimeZone.getDefault();
    }

    public void setImplicitTimeZone(final TimeZone implicitTimeZone) throws XQException {
        doOpenCheck();
        // Null is refused, so this call cannot reset the time zone back to the default.
        doNotNullCheck(implicitTimeZone);
        m_implicitTimeZone = implicitTimeZone;
    }

    // Nested types
    // ---------------------------------------------------------------------

    /**
     * A bound value given as a token stream, or as a buffer that can be read any number of times.
     * The stream is checked against the expected type unless its own type already fits.
     */
    public static class OXQCTokenIteratorValue implements OXQCVariableValue {

        /**
         * Read only when no buffer is given; otherwise the buffer is used as the source.
         */
        private final TokenIterator m_iter;
        private final TokenBuffer m_buffer;
        /**
         * Known type of the value; a check is skipped when it is a subtype of the expected type.
         */
        private final XQueryType m_type;

        /**
         * @param iter the tokens of the value
         * @param buffer the same tokens in a buffer, or null when they can be read only once
         * @param type the type the value is known to have, or null
         */
        public OXQCTokenIteratorValue(final TokenIterator iter, final TokenBuffer buffer,
                final XQueryType type) {
            m_iter = iter;
            m_buffer = buffer;
            m_type = type;
        }

        private boolean needsCheck(final XQueryType expectedType) {
            // No check when nothing is expected or the known type fits; a value of unknown type
            // (null) is checked whenever a type is expected.
            return expectedType != null
                && !(m_type != null && m_type.isSubtypeOf(expectedType));
        }

        /**
         * The nodes of the value are stored in the store of the global context, so they have
         * identifiers that can be navigated, unless they have identifiers already.
         */
        public TokenBuffer materialize(final XQueryType expectedType, final Context staticContext,
                final Context globalContext) throws XQueryException {
            // Fast path: the buffer is returned as it is when no check is needed and every node
            // already has an identifier.
            if (m_buffer != null && !needsCheck(expectedType) && !needsIds(m_buffer)) {
                return m_buffer;
            }
            TokenIterator iter = stream(expectedType, false, staticContext, globalContext);
            // Nodes without identifiers are passed through the global context's store, using the
            // static context's base URI.
            if (m_buffer != null && needsIds(m_buffer)) {
                iter = globalContext.getStore().getStoredSequence(iter, staticContext.getBaseURI());
            }
            final TokenBuffer buf = new TokenBuffer();
            iter.open();
            try {
                Token t;
                while ((t = iter.next()) != null) {
                    buf.add(t.materialize());
                }
            } finally {
                iter.close();
            }
            // For a value read only once, missing identifiers show up only after buffering. The
            // buffer is wrapped in a new value with no type and materialized again; that pass
            // takes the store path, and its result is returned because it already has a buffer.
            if (m_buffer == null && needsIds(buf)) {
                return new OXQCTokenIteratorValue(null, buf, null).materialize(null, staticContext, globalContext);
            }
            return buf;
        }

        /**
         * Tells whether a node of the buffer has no identifier.
         */
        private static boolean needsIds(final TokenBuffer buffer) throws XQueryException {
            final TokenIterator iter = buffer.iterator();
            iter.open();
            try {
                Token t;
                while ((t = iter.next()) != null) {
                    // A full node is tested by its begin identifier; any other node token is
                    // tested by its own identifier.
                    if (t.getKind() == Token.Kind.FULL_NODE ? ((FullNodeToken) t).getBeginID() == null
                            : Token.Kind.isNode(t) && ((NodeToken) t).getID() == null) {
                        return true;
                    }
                    // After a begin token, the scan moves on with skipToNextNode instead of next.
                    if (Token.Kind.isBegin(t)) {
                        iter.skipToNextNode();
                    }
                }
            } finally {
                iter.close();
            }
            return false;
        }

        public TokenIterator stream(final XQueryType expectedType, final boolean thin,
                final Context staticContext, final Context globalContext) throws XQueryException {
            // The buffer is preferred because it can be read again; the thin flag is not used
            // here.
            final TokenIterator source = m_buffer != null ? m_buffer.iterator() : m_iter;
            if (!needsCheck(expectedType)) {
                return source;
            }
            // The check wraps the source and uses the global context's token factory for the
            // tokens it produces.
            final SeqTypeMatching check =
                new SeqTypeMatching(globalContext, staticContext, expectedType, source);
            check.setTokenFactory(globalContext.getTokenFactory());
            return check;
        }
    }

    /**
     * Records the first error reported while a statement is compiled, and hands every error on.
     */
    private static final class ErrorCollector implements XQueryExceptionListener {

        /**
         * The delegate may be null, in which case errors are only recorded.
         */
        private final XQueryExceptionListener m_delegate;
        XQueryException m_first;

        ErrorCollector(final XQueryExceptionListener delegate) {
            m_delegate = delegate;
        }

        public void giveException(final XQueryException e) {
            // Later errors never replace the first one recorded.
            if (m_first == null) {
                m_first = e;
            }
            if (m_delegate != null) {
                m_delegate.giveException(e);
            }
        }
    }

    /**
     * The result of an execution; its items know the connection.
     */
    static final class ResultSequence extends OXQCSequence implements XQResultSequence {

        private final OXQCExpressionBase m_expression;

        ResultSequence(final TokenIterator iter, final Context staticContext,
                final boolean scrollable, final OXQCExpressionBase expression) {
            // The expression is kept so that the sequence and its items can return the connection.
            super(iter, staticContext, scrollable);
            m_expression = expression;
        }

        public XQConnection getConnection() throws XQException {
            doOpenCheck();
            return m_expression.m_connection;
        }

        @Override
        protected XQItem createItem(final Token tk) {
            // Each item carries the expression's connection, so getConnection on an item does not
            // need the sequence.
            return new ResultItem(tk, this, staticContextXDBC, m_expression.m_connection);
        }
    }

    /**
     * An item of a result sequence.
     */
    static final class ResultItem extends OXQCItem implements XQResultItem {

        private final OXQCConnection m_connection;

        ResultItem(final Token token, final OXQCSequence sequence, final Context staticContext,
                final OXQCConnection connection) {
            super(token, sequence, staticContext);
            m_connection = connection;
        }

        public XQConnection getConnection() throws XQException {
            // The inherited open check runs before the connection is returned.
            doOpenCheck();
            return m_connection;
        }
    }
}
