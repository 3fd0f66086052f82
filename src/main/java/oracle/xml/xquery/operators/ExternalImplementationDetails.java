/*
 * Supplies the runtime iterators of a function declared external, by binding it to Java code the
 * first time it is used. The binding step finds the function's declared metadata in a context,
 * asks the entity resolver for an EXTERNAL_FUNCTION entity, and picks a binding factory from the
 * kind of object returned. That factory is cached in a volatile field and resolved before use if
 * it is not resolved yet. The other methods report fixed answers: never implemented by the UVM,
 * always expensive, and always able to create new nodes and IDs.
 */
package oracle.xml.xquery.operators;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQFunctionEvaluator;
import oracle.xml.xquery.OXQFunctionMetaData;
import oracle.xml.xquery.adapter.java.StaticMethodBindingFactory;
import oracle.xml.xquery.adapter.java.XQJFunctionBindingFactory;
import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.runtime.typing.SeqTypeMatching;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The implementation of a function declared external. The function is bound on first use to a
 * Java class or method that the entity resolvers of the context supply for it.
 */
public class ExternalImplementationDetails implements ImplementationDetails {

    /**
     * Either passed in through the second constructor, which skips bind, or filled in on the first
     * createRuntimeIterator call.
     */
    private volatile ExternalBindingFactory m_factory;
    private boolean m_hasErrors;

    public ExternalImplementationDetails() {
    }

    public ExternalImplementationDetails(ExternalBindingFactory factory) {
        m_factory = factory;
    }

    public Implementation getImplementation() {
        return Implementation.EXTERNAL;
    }

    public boolean isImplementedByUVM(Routine routine) {
        return false;
    }

    /**
     * The recursion set is not used; only the routine's side-effect flag counts.
     */
    public boolean isFunction(Routine routine, Set<Operator> recursionSet) {
        return !routine.hasSideEffects();
    }

    public boolean isExpensiveFunction() {
        return true;
    }

    /**
     * Returns true for every routine, whatever the recursion set holds.
     */
    public boolean createsNewNodes(Routine routine, Set<Operator> recursionSet) {
        return true;
    }

    public boolean createsNewIDs(Routine routine, Set<Operator> recursionSet) {
        return true;
    }

    public boolean hasErrors() {
        return m_hasErrors;
    }

    public void setHasErrors(boolean hasErrors) {
        m_hasErrors = hasErrors;
    }

    public TokenIterator createRuntimeIterator(Routine routine, Context context,
            Context staticContext, TokenIterator[] args, String name,
            XQuerySourceLocation sourceLocation, TokenFactory tokenFactory,
            Annotations annotations) throws XQueryException {
        ExternalBindingFactory factory = m_factory;
        if (factory == null) {
            factory = bind(routine, context, staticContext, sourceLocation);
            m_factory = factory;
        }
        // Checked on every call, so a factory passed to the constructor unresolved is resolved on
        // its first use.
        if (!factory.isResolved()) {
            factory.resolve();
        }
        return factory.newInstance(context, staticContext, args, routine, name, sourceLocation, tokenFactory);
    }

    /**
     * Asks the entity resolvers for the Java binding of the routine. The answer is a token
     * iterator class, a function evaluator class or a static method.
     */
    private static ExternalBindingFactory bind(Routine routine, Context context, Context staticContext,
            XQuerySourceLocation loc) throws XQueryException {
        // Lookup order is static context, then dynamic context, then the routine's own context;
        // the first match found wins.
        OXQFunctionMetaData metaData = findMetaData(routine, staticContext);
        if (metaData == null) {
            metaData = findMetaData(routine, context);
        }
        if (metaData == null) {
            metaData = findMetaData(routine, routine.getContext());
        }
        OXQEntity entity = null;
        if (metaData != null) {
            // The dynamic context resolves the entity when there is one; otherwise the static
            // context does.
            Context resolving = (context != null) ? context : staticContext;
            entity = resolving.resolveEntity(OXQEntityKind.EXTERNAL_FUNCTION,
                    createLocator(routine.getName(), metaData), null, loc);
        }
        // No metadata, no entity or null data all end in the CLASS_NOT_FOUND error below.
        Object data = (entity != null) ? entity.getData() : null;
        if (data instanceof Class) {
            Class<?> clazz = (Class<?>) data;
            // A class that is both a TokenIterator and an OXQFunctionEvaluator is bound as a
            // TokenIterator. A class that is neither falls through to the error.
            if (TokenIterator.class.isAssignableFrom(clazz)) {
                return new TokenIteratorBindingFactory(clazz.asSubclass(TokenIterator.class));
            }
            if (OXQFunctionEvaluator.class.isAssignableFrom(clazz)) {
                return new XQJFunctionBindingFactory(clazz.asSubclass(OXQFunctionEvaluator.class), metaData);
            }
        } else if (data instanceof Method) {
            return new StaticMethodBindingFactory((Method) data);
        }
        // Reports the routine's canonical name when no usable binding was found.
        throw XQueryStaticException.CLASS_NOT_FOUND.create(loc,
                new Object[] { routine.getName().canonicalString() });
    }

    private static OXQFunctionMetaData findMetaData(Routine routine, Context ctx) {
        // A null context, or one with no external declarations, counts as no match.
        if (ctx == null) {
            return null;
        }
        List<OXQFunctionMetaData> decls = ctx.getExternalFunctionDecls();
        if (decls == null) {
            return null;
        }
        QNameToken name = routine.getName();
        // A QName has no null namespace, only "", so a null URI on the routine is changed to ""
        // before comparing. For example, an unprefixed routine f with URI null matches a
        // declaration whose QName is f in namespace "".
        String uri = (name.getURI() == null) ? "" : name.getURI();
        for (OXQFunctionMetaData md : decls) {
            QName qn = md.getName();
            // A declaration matches on local name, namespace and parameter count equal to the
            // routine's arity; the first match in list order is returned.
            if (qn != null && qn.getLocalPart().equals(name.getName())
                    && qn.getNamespaceURI().equals(uri)
                    && md.getParameterTypes().length == routine.getArity()) {
                return md;
            }
        }
        return null;
    }

    /**
     * Locates the binding of one external function: the namespace is the function's, and the
     * extension is its metadata.
     */
    private static OXQEntityLocator createLocator(QNameToken name, final OXQFunctionMetaData metaData) {
        // Captured as final for the anonymous locator and may be null.
        final String namespace = name.getURI();
        return new OXQEntityLocator() {
            public String getNamespace() {
                return namespace;
            }

            public URI getNamespaceAsURI() {
                try {
                    // Gives null both when there is no namespace and when the namespace is not
                    // valid URI syntax.
                    return (namespace == null) ? null : new URI(namespace);
                } catch (URISyntaxException e) {
                    return null;
                }
            }

            // The binding is located by namespace and metadata only, not by a system id.
            public String getSystemId() {
                return null;
            }

            public URI getSystemIdAsURI() {
                return null;
            }

            // Passes the matched declaration to the resolver, which can read the function's name
            // and parameter types from it.
            public Object getExtension() {
                return metaData;
            }
        };
    }

    /**
     * Creates the runtime iterators of one external function binding.
     */
    public static abstract class ExternalBindingFactory {

        protected ExternalBindingFactory() {
        }

        public abstract boolean isResolved();

        public abstract void resolve() throws XQueryException;

        public abstract TokenIterator newInstance(Context context, Context staticContext,
                TokenIterator[] args, Operator op, String name, XQuerySourceLocation loc,
                TokenFactory tokenFactory) throws XQueryException;

        /**
         * Checks the result of the function against its declared return type.
         */
        protected TokenIterator typeMatch(TokenIterator it, Operator op, Context context,
                Context staticContext, XQuerySourceLocation loc) throws XQueryException {
            // Returns a wrapper that checks the result against the declared return type; callers
            // should use the wrapper instead of the original iterator.
            SeqTypeMatching match = new SeqTypeMatching(context, staticContext, op.getReturnType(), it);
            match.setSourceLocation(loc);
            return match;
        }
    }
}
