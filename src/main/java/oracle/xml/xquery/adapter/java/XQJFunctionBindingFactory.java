/*
 * Binds an external XQuery function to a Java evaluator class. newInstance builds a fresh
 * evaluator by reflection for each call site and wraps it, with its argument iterators, in a
 * FunctionIterator. It returns that iterator through typeMatch. The iterator calls the evaluator
 * lazily on its first fetch: it converts the arguments to XQJ sequences, then converts the
 * returned sequence back to tokens. That returned sequence is registered with the context's
 * resource closer and released on close. XQJ exceptions are mapped to XQuery user errors by the
 * two static helpers, which keep the code, error object and location when present.
 */
package oracle.xml.xquery.adapter.java;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQQueryException;
import javax.xml.xquery.XQSequence;

import oracle.xml.xquery.OXQFunctionContext;
import oracle.xml.xquery.OXQFunctionEvaluator;
import oracle.xml.xquery.OXQFunctionMetaData;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryUserException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.operators.ExternalImplementationDetails;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.runtime.core.EmptyIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.runtime.util.UnopenableTokenIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCFunctionContext;
import oracle.xml.xquery.xqjimpl.OXQCSequence;
import oracle.xml.xquery.xqjimpl.OXQCUtils;

public class XQJFunctionBindingFactory extends ExternalImplementationDetails.ExternalBindingFactory
{
    /**
     * Instantiated once per newInstance call, clones included, so each FunctionIterator gets its
     * own evaluator object.
     */
    private final Class<? extends OXQFunctionEvaluator> m_function;
    /**
     * Shared by every function context this factory creates.
     */
    private final OXQFunctionMetaData m_metaData;
    /**
     * Token iterator over the result of one evaluator call. The caller opens it, reads with next
     * and then closes it. The evaluator runs once per open, on the first fetch; later fetches read
     * from result.
     */
    private class FunctionIterator extends GenericIterator {
        TokenIterator m_subIters[];
        /**
         * Null until the first fetch after open; close relies on a non-null value to know that
         * evaluation happened.
         */
        TokenIterator result = null;
        Operator m_operator;

        OXQFunctionEvaluator m_functionInstance;
        OXQFunctionContext functionContext;
        /**
         * Closeable form of the sequence returned by the evaluator, registered with the context's
         * resource closer in fetchNext. It stays null when the evaluator returned null or has not
         * run yet.
         */
        CloseableResource userResource;
        FunctionIterator(Context context, Context staticContext, TokenIterator subIters[], Operator operator,
                OXQFunctionEvaluator func) {
            super(context, staticContext);
            this.m_subIters = subIters;
            this.m_operator = operator;
            this.m_functionInstance = func;
            // Each iterator gets its own function context, built from its contexts and the
            // factory's shared metadata.
            this.functionContext = new OXQCFunctionContext(context, staticContext, m_metaData);

        }
        @Override
        public void open() throws XQueryException {
            super.open();
            // Arguments are opened here but only read once the evaluator runs in fetchNext.
            for(int i = 0; i < m_subIters.length;i++) {
                m_subIters[i].open();
            }
            // Clearing both fields makes a reopened iterator call the evaluator again instead of
            // replaying the previous result.
            result = null;
            userResource = null;
        }
        @Override
        public void close() throws XQueryException {
            super.close();
            // Everything in this block depends on a completed evaluation, so it runs only when
            // result was set.
            if(result != null) {
                for(int i = 0; i < m_subIters.length;i++) {
                    m_subIters[i].close();
                }
                result.close();
                result = null;   
                if(userResource != null) {
                    // Closes the user sequence through the same closer it was registered with in
                    // fetchNext.
                    m_context.getResourceCloser().closeResource(userResource);
                    userResource = null;
                }
            }
        }

        @Override
        protected Token fetchNext() throws XQueryException {
            // After the first fetch, tokens come straight from the converted result.
            if(result != null) {
                return result.next();

            }
            XQSequence args[] = new XQSequence[m_subIters.length];
            for(int i = 0; i < m_subIters.length;i++) {
                // Each argument iterator, already opened in open(), is wrapped and converted into
                // an XQSequence; args keeps the order of m_subIters.
                args[i] = OXQCUtils.convert(
                        UnopenableTokenIterator.wrap(m_subIters[i]), m_staticContext);
            }
            XQSequence sequence;
            try {
                sequence = m_functionInstance.evaluate(functionContext, args);
            }
            catch(XQueryException e) {
                throw e;
            }
            catch (XQException e) {
                throw XQJFunctionBindingFactory.createUserException(e);
            }
            // A null return from the evaluator is treated as the empty sequence.
            if(sequence == null) {
                result = EmptyIterator.INSTANCE;
            }
            else {
                // The cast requires the returned sequence to be an OXQCSequence. Registering it
                // ties its release to the context's resource closer before it is turned into
                // tokens.
                userResource = ((OXQCSequence)sequence).asCloseableResource();
                m_context.getResourceCloser().registerResource(userResource);
                result = OXQCUtils.convert(sequence);
            }

            // The first fetch both evaluates and yields the first result token.
            result.open();
            return result.next();
        }
        @Override
        public TokenIterator clone(CloningContext context) throws CloneNotSupportedException {
            try {
                return XQJFunctionBindingFactory.this.newInstance(context.getContext(), m_staticContext, 
                        context.getCloneFor(m_subIters), m_operator, getName(), m_sourceLoc, 
                        context.getCloneFor(m_tokenFactory));
            } catch (XQueryException e) {
                // An instantiation failure during cloning surfaces as CloneNotSupportedException
                // with the original message and cause.
                CloneNotSupportedException ex = new CloneNotSupportedException(e.getMessage());
                ex.initCause(e);
                throw ex;
            }
        }
    };

    public XQJFunctionBindingFactory(Class<? extends OXQFunctionEvaluator> function, OXQFunctionMetaData metaData) {
        m_function = function;
        m_metaData = metaData;
    }

    @Override
    public boolean isResolved() {
        return true;
    }

    @Override
    public TokenIterator newInstance(Context moduleContext, Context staticContext, TokenIterator args[], 
            Operator operator, String name, XQuerySourceLocation loc, TokenFactory tokenFactory) throws XQueryException {        
        OXQFunctionEvaluator function;
        try {
            // Class.newInstance needs an accessible no-argument constructor. Either failure is
            // reported as COULD_NOT_INSTANTIATE with the class name and the call's source
            // location.
            function = m_function.newInstance();
        } catch (InstantiationException e) {
            throw XQueryDynamicException.COULD_NOT_INSTANTIATE.create(loc, e, new Object[]{m_function.getName()});
        } catch (IllegalAccessException e) {
            throw XQueryDynamicException.COULD_NOT_INSTANTIATE.create(loc, e, new Object[]{m_function.getName()});
        }
        FunctionIterator iter = new FunctionIterator(moduleContext, staticContext, args, operator, function);
        iter.setSourceLocation(loc);
        iter.setTokenFactory(tokenFactory);
        iter.setName(name);
        return typeMatch(iter, operator, moduleContext, staticContext, loc);
    }

    @Override
    public void resolve() throws XQueryException {
        // Nothing to resolve

    }
    /**
     * Returns the converted exception rather than throwing it. A plain XQException keeps only its
     * message and cause; an XQQueryException is delegated so its error details survive.
     */
    public static XQueryException createUserException(XQException e) throws XQueryException {
        if(e instanceof XQQueryException) {
            return createUserQueryException((XQQueryException)(Object) e);
        }
        XQueryException result = XQueryUserException.create(null, e.getMessage(), null, null, null);
        result.initCause(e);
        return result;
    }

    public static XQueryException createUserQueryException(XQQueryException e) throws XQueryException {
        QNameToken code = null;
        if(e.getErrorCode() != null) {
            // The XQJ error code becomes a QName token; with no code the user error carries none.
            code = BasicTokenFactory.INSTANCE.createQName(e.getErrorCode());
        }
        TokenIterator object = null;
        Context staticContext = null;
        if(e.getErrorObject() != null) {
            // The error object must be an OXQCSequence; its own static context is passed along
            // with its converted tokens.
            OXQCSequence oSeq = ((OXQCSequence)e.getErrorObject());
            staticContext = oSeq.getStaticContextXDBC();
            object = OXQCUtils.convert(oSeq);
        }
        XQuerySourceLocation loc = null;
        if(e.getLineNumber() != -1 && e.getColumnNumber() != -1) {
            loc = new XQuerySourceLocation();
            loc.setLineColumn(e.getLineNumber(), e.getColumnNumber());
            loc.setURI(e.getModuleURI());
        }
        XQueryException result = XQueryUserException.create(code, e.getMessage(), object, staticContext, loc);
        result.initCause(e);
        return result;
    }
}
