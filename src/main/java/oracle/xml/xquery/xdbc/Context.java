/*
 * Holds the layered settings and services for XQuery compilation and execution as a chain of
 * Context objects, each pointing to a parent and ending at the static base context built when the
 * class loads. Most settings live in a per-context enum map, and getters walk from this context up
 * through its parents and return the first non-null value, so a child overrides only what it sets
 * itself. The constructor either builds the base context, loading predeclared namespaces, default
 * settings and built-in library modules, or derives a child that shares or layers the parent's
 * schema, operator, constraint and namespace data. Services such as the store, resource closer
 * manager, operator cache and parser factories are created on first use, with a lock or
 * compare-and-set so concurrent callers end up with one instance. Entity resolution also walks the
 * chain, asking each level's resolver until one returns data.
 */
package oracle.xml.xquery.xdbc;

import java.io.IOException;
import java.nio.channels.ClosedByInterruptException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQConstants;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequenceType;

import oracle.xml.scalable.PageManager;
import oracle.xml.xquery.OXQDecimalFormat;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.OXQFunctionMetaData;
import oracle.xml.xquery.adapter.beabinxml.store.BinXMLStore;
import oracle.xml.xquery.adapter.dom.DomFactory;
import oracle.xml.xquery.audit.AuditEvent;
import oracle.xml.xquery.audit.engine.EmptyAuditEvent;
import oracle.xml.xquery.compiler.BoundarySpacePolicy;
import oracle.xml.xquery.compiler.ConstructionMode;
import oracle.xml.xquery.compiler.CopyNamespacesMode;
import oracle.xml.xquery.compiler.EmptyOrder;
import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.LanguageVersion;
import oracle.xml.xquery.compiler.Ordering;
import oracle.xml.xquery.compiler.QueryMode;
import oracle.xml.xquery.compiler.RevalidationMode;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.metadata.TransformationGraph;
import oracle.xml.xquery.constraints.ConstraintManager;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.datetime.Convert;
import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.exceptions.DefaultExceptionListener;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryExceptionListener;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.exceptions.XQueryWarning;
import oracle.xml.xquery.exceptions.XQueryWarningListener;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.operators.LibraryModule;
import oracle.xml.xquery.operators.LibraryModuleLoader;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.OperatorManager;
import oracle.xml.xquery.parsers.ParserFactory;
import oracle.xml.xquery.resolvers.DefaultXQueryEntityResolver;
import oracle.xml.xquery.resolvers.XQueryEntityResolver;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverRequestOptions;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.rewriting.framework.Optimizer;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.debug.DebugListener;
import oracle.xml.xquery.runtime.memory.Allowance;
import oracle.xml.xquery.runtime.numeric.DecimalFormatProperties;
import oracle.xml.xquery.runtime.querycide.QueryTerminator;
import oracle.xml.xquery.runtime.querycide.TimeoutFactory;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.AsyncResourceCloserManager;
import oracle.xml.xquery.runtime.util.HashResourceCloser;
import oracle.xml.xquery.runtime.util.QuerySynchronization;
import oracle.xml.xquery.runtime.util.ResourceCloser;
import oracle.xml.xquery.runtime.util.ResourceCloserManager;
import oracle.xml.xquery.schema.SchemaLoader;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLValidatorFactory;
import oracle.xml.xquery.schema.XQuerySchemaManager;
import oracle.xml.xquery.store.AbstractStore;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.store.Store;
import oracle.xml.xquery.storeimpl.adv.AdvStore;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.ExtendedTokenFactory;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.common.DefaultTokenTypeMapper;
import oracle.xml.xquery.tokens.types.TokenTypeMapper;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeManager;
import oracle.xml.xquery.update.xxdm.basic.BasicXTokenFactory;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.NullLogger;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.util.XQueryLogger;
import oracle.xml.xquery.xqjimpl.OXQCConnection;
import oracle.xml.xquery.xqjimpl.OXQCOptions;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;
import oracle.xml.xquery.xqjimpl.OXQCXQueryItemType;

/**
 * Implements XQueryEntityResolver itself, so a context can serve as a resolver provider, as the
 * constructor does for a freshly made SchemaLoader.
 */
public class Context implements XQueryEntityResolver {
    //
    // Public initialization options
    //
    public static final int INIT_OPT_NONE                               =   0x0000;
    //
    // Implementation-specific initialization options
    //
    private static final int INIT_OPT_BASE_CONTEXT                      =   0x0001;
    /**
     * Option flags are bits OR-ed into the int passed to the four-argument constructor; for
     * example 0x0002 | 0x0004 = 0x0006 shares both the managers and the namespace context with the
     * parent. The base-context bit 0x0001 is private and in this class is passed only when
     * building the static base context.
     */
    public static final int INIT_OPT_SHARE_SCHEMA                       =   0x0002;
    public static final int INIT_OPT_SHARE_NAMESPACES                   =   0x0004;
    public static final int INIT_OPT_ACTIVE_NAMESPACES                  =   0x0008;
    public static final int INIT_OPT_DISABLE_VARIABLES                  =   0x0010;

    /**
     * Stays null until setAuditEvent is called; getAuditEvent substitutes the empty event in that
     * case.
     */
    private AuditEvent m_auditEvent;
    /**
     * Assigned in every constructor path: a new manager for the base context, the parent's own
     * instance when schema is shared, otherwise a new manager layered on the parent's.
     */
    private final ConstraintManager m_constraintManager;

    /**
     * Context provided by the caller individually
     */
    public enum ContextKind { CONNECTION, OTHER }


    /**
     * Creates a child of the static base context with no options.
     */
    public Context()  {
        this(staticContext);
    }

    public Context(Context parent)  {
        this(parent, INIT_OPT_NONE);
    }

    /**
     * true maps to INIT_OPT_SHARE_SCHEMA (0x0002), false to INIT_OPT_NONE.
     */
    public Context(Context parent, boolean shareSchema)  {
        this(parent, (shareSchema ? INIT_OPT_SHARE_SCHEMA : INIT_OPT_NONE));
    }

    public Context(Context parent, int options) {
        this(parent, options, null);
    }

    /**
     * The loader supplies the child's schema loader and is handed to its operator manager, unless
     * schema sharing is requested.
     */
    public Context(Context parent, LibraryModuleLoader moduleLoader) {
        this(parent, INIT_OPT_NONE, moduleLoader);
    }

    /**
     * The base path requires a null parent and stores every setting a child may later inherit; the
     * child path requires a parent and throws NullPointerException without one. With no options
     * the child gets its own layered managers, its own namespace context over the parent's and its
     * own variable map.
     */
    public Context(Context parent, int options,
                   LibraryModuleLoader moduleLoader) {
        // Created first because the setters called in the base path below store into this map.
        m_valueMap = new EnumMap<>(ValueKind.class);

        // Each flag is tested by masking; for options 0x0006 only shareSchema and shareNamespaces
        // come out true.
        final boolean initBaseContext      = (options & INIT_OPT_BASE_CONTEXT      ) != INIT_OPT_NONE;
        final boolean shareSchema          = (options & INIT_OPT_SHARE_SCHEMA      ) != INIT_OPT_NONE;
        final boolean shareNamespaces      = (options & INIT_OPT_SHARE_NAMESPACES  ) != INIT_OPT_NONE;
        final boolean activeNamespaces     = (options & INIT_OPT_ACTIVE_NAMESPACES ) != INIT_OPT_NONE;
        final boolean disableVariables     = (options & INIT_OPT_DISABLE_VARIABLES ) != INIT_OPT_NONE;

        if(initBaseContext) {
            // The base context has no parent, so a parent passed together with the base bit is
            // rejected.
            if(parent != null)
                throw new IllegalArgumentException();

            m_parent = null;
            m_schemaManager = new XQuerySchemaManager();
            m_typeManager = m_schemaManager.getTypeManager();

            m_operatorManager = new OperatorManager();
            m_constraintManager = new ConstraintManager();
            m_tokenTypeMapper = new DefaultTokenTypeMapper(this);
            m_nameVariableMap = Collections.emptyMap();
            m_exceptionListener = DefaultExceptionListener.INSTANCE;

            // Namespaces predeclared in the base namespace context; each must carry a prefix, or
            // construction fails with IllegalStateException naming its URI.
            Namespace[] namespaces = {
                Namespace.XML_NS,
                Namespace.SCHEMA_NS,
                Namespace.XSI_NS,

                Namespace.FN,
                Namespace.MATH,
                Namespace.ARRAY,
                Namespace.MAP,
                Namespace.LOCAL,
                Namespace.SER,
                Namespace.ERR,
                Namespace.ORA_EXTENSION,
                Namespace.ORA_JAVA,
                Namespace.ORA_XML,
                Namespace.ORA_FN,
                Namespace.ORA_SER,
                Namespace.ORA_ERR
            };
            // Sized for the array above and created without a parent namespace context.
            m_namespaceContext = NamespaceContext.newInstance(null, false, namespaces.length);
            for(Namespace namespace: namespaces) {
                if(namespace.getPrefix() == null) {
                    throw new IllegalStateException(namespace.getURI());
                }
                m_namespaceContext.addNamespace(namespace);
            }

            // Unprefixed function names resolve against the FN namespace until some context on the
            // chain sets another default.
            setDefaultFunctionNamespace(Namespace.FN.getURI());

            setEntityResolver(new DefaultXQueryEntityResolver());
            setBoundarySpacePolicy(XQRL.DEFAULT_BOUNDARY_SPACE_POLICY);
            setConstructionMode(XQRL.DEFAULT_CONSTRUCTION_MODE);
            setCopyNamespacesMode(XQRL.DEFAULT_COPY_NAMESPACES_MODE);
            setDefaultOrderForEmptySequences(XQRL.DEFAULT_ORDER_FOR_EMPTY_SEQUENCES);
            setDomPassthrough(false);
            setDomUseFNT(true);
            // The static type of the context item defaults to the ITEM type, built against this
            // base context.
            setContextItemStaticType(new OXQCXQueryItemType(XQueryType.ITEM, this));
            setLanguageProfile(XQRL.DEFAULT_LANGUAGE_PROFILE);
            setOrdering(XQRL.DEFAULT_ORDERING);
            setHoldability(XQConstants.HOLDTYPE_HOLD_CURSORS_OVER_COMMIT);
            // LANGTYPE_XQUERY also keeps the language profile set just above, because only -1
            // switches the profile to XPath.
            setQueryLanguageTypeAndVersion(XQConstants.LANGTYPE_XQUERY);
            setScrollability(XQConstants.SCROLLTYPE_FORWARD_ONLY);
            setBindingMode(XQConstants.BINDING_MODE_IMMEDIATE);
            setQueryTimeout(0);
            setProcessingMode(1);
            setBindingTypeCheckMode(1);
            setVersion(XQRL.DEFAULT_VERSION);
            setQueryMode(XQRL.DEFAULT_QUERY_MODE);
            setXMLParserDocumentURIMode(XQRL.DEFAULT_PARSER_DOCUMENT_URI);
            setXMLParserDetectEncoding(Boolean.TRUE);
            setXMLParserValidating(true);
            setInfosetComments(true);
            setInfosetNamespaces(true);
            setInfosetSignificantWhitespace(true);
            setInfosetInsignificantWhitespace(false);

            // The built-in modules are imported after all settings above are stored, and each
            // import receives this context. A failure surfaces as IllegalStateException, which,
            // thrown during class initialization of the static field, prevents the class from
            // initializing.
            try {
                LibraryModuleLoader.importModule(this, BaseContextOperators.MODULE_OP);
                LibraryModuleLoader.importModule(this, BaseContextOperators.MODULE_FN);
                LibraryModuleLoader.importModule(this, BaseContextOperators.MODULE_MATH);
                LibraryModuleLoader.importModule(this, BaseContextOperators.MODULE_ARRAY);
                LibraryModuleLoader.importModule(this, BaseContextOperators.MODULE_MAP);
                LibraryModuleLoader.importModule(this, BaseContextOperators.MODULE_OP_ORA);
                LibraryModuleLoader.importModule(this, BaseContextOperators.MODULE_ORA_FN);
                LibraryModuleLoader.importModule(this, BaseContextOperators.MODULE_FN_BEA);
            } catch(XQueryException ex) {
                throw new IllegalStateException("Initialization of base Context failed: " + ex, ex);
            }
        } else {
            // A child needs a parent because its managers, namespace context and exception
            // listener are all derived from it.
            if(parent == null)
                throw new NullPointerException();
            m_parent = parent;

            // Sharing hands over the parent's very instances, so whatever is registered in these
            // managers through either context is seen by both.
            if(shareSchema) {
                m_schemaManager      = parent.m_schemaManager;
                m_operatorManager    = parent.m_operatorManager;
                m_constraintManager  = parent.m_constraintManager;
                m_tokenTypeMapper    = parent.m_tokenTypeMapper;
            } else {
                // Without a module loader a new SchemaLoader is made and given this context as its
                // resolver provider, so resolveEntity below and the parent chain's resolvers are
                // available to it.
                SchemaLoader loader;
                if(moduleLoader != null) {
                    loader = moduleLoader.getSchemaLoader();
                } else {
                    loader = new SchemaLoader();
                    loader.setResolverProvider(this);
                }

                // The view optimizer kind comes from the nearest connection context on the chain;
                // with none it stays null and is passed on as null.
                final ConnectionContext conContext = parent.getConnectionContext();
                final Optimizer.Kind view_opt_kind =
                    conContext != null ?
                    conContext.getConnection().getConnectionMode().getViewOptimizer() :
                    null;

                m_schemaManager      = new XQuerySchemaManager(parent.m_schemaManager, loader);
                m_operatorManager    = new OperatorManager(parent.m_operatorManager, moduleLoader, view_opt_kind);
                m_constraintManager  = new ConstraintManager(parent.m_constraintManager);
                m_tokenTypeMapper    = new DefaultTokenTypeMapper(this);
            }
            // Taken from whichever schema manager was chosen above, shared or new.
            m_typeManager       = m_schemaManager.getTypeManager();

            final NamespaceContext parentNamespaceContext = parent.m_namespaceContext;
            // Sharing reuses the parent's namespace context object, so namespaces added through
            // this child also appear in the parent; otherwise a new context is layered over the
            // parent's with the active flag passed through.
            m_namespaceContext  = (shareNamespaces) ? parentNamespaceContext : NamespaceContext.newInstance(parentNamespaceContext, activeNamespaces);
            // With variables disabled the map is the immutable empty map, so adding a variable to
            // this context throws UnsupportedOperationException; lookups still reach ancestors'
            // variables.
            m_nameVariableMap   = (disableVariables) ? Collections.emptyMap() : new LinkedHashMap<>();
            // Copied once at construction; a later setExceptionListener on the parent does not
            // reach an existing child.
            m_exceptionListener = parent.getExceptionListener();
        }
    }


    /**
     * Returns OTHER in this class; a context reporting CONNECTION is the one getConnectionContext
     * casts to ConnectionContext.
     */
    public ContextKind getContextKind() {
        return ContextKind.OTHER;
    }


    /**
     * Returns this context when it is the connection kind, else asks the parent recursively, and
     * yields null when no connection context lies on the chain.
     */
    public ConnectionContext getConnectionContext() {
        return (getContextKind() == ContextKind.CONNECTION) ?
            (ConnectionContext)this :
            ((m_parent != null) ? m_parent.getConnectionContext() : null);
    }


    /**
     * The map is created lazily under this context's lock; caching the same URI again replaces the
     * earlier collator. Only this context's cache is read by getCachedCollator, never a parent's.
     */
    public synchronized void cacheCollator(String uri, XQueryCollator collator) throws XQueryException {
        if(m_collatorCache == null)
            m_collatorCache = new HashMap<>();
        m_collatorCache.put(uri, collator);
    }


    /**
     * Adds to this context's namespace context, which is the parent's own object when
     * INIT_OPT_SHARE_NAMESPACES was used.
     */
    public void addNamespace(String prefix, String uri) {
        m_namespaceContext.addNamespace(prefix, uri);
    }


    public void addNamespace(NamespaceBinding namespace) {
        m_namespaceContext.addNamespace(namespace);
    }


    /**
     * Only this context's own map is checked, so a same-named variable in an ancestor is shadowed
     * rather than rejected. Re-adding the very same Variable instance is allowed; a different one
     * with the same name fails through pvtEx at the new variable's source location unless
     * redeclare is true, in which case it replaces the entry.
     */
    public void addVariable(Variable variable, boolean redeclare, XQueryException pvtEx) throws XQueryException {
        final Variable existing = m_nameVariableMap.get(variable.getName());
        if(!redeclare && existing != null && existing != variable)
            throw pvtEx.create(variable.getSourceLocation(), variable.toString());
        m_nameVariableMap.put(variable.getName(), variable);
    }


    public void addVariable(Variable variable, boolean redeclare)
        throws XQueryException {
        // Duplicates are reported as DUP_VAR_QNAME.
        addVariable(variable, redeclare, XQueryStaticException.DUP_VAR_QNAME);
    }


    public void addVariable(Variable variable) throws XQueryException {
        addVariable(variable, false);
    }


    public Map<String, String> getAllNamespaces()  {
        return m_namespaceContext.getAllNamespaces();
    }


    /**
     * An allowance that is no longer valid reads as null, as if none were set; the field itself is
     * left in place.
     */
    public Allowance getAllowance() {
        return (m_allowance != null && m_allowance.isValid()) ? m_allowance: null;
    }


    /**
     * Each name maps to the Variable of the nearest context that defines it. Example: parent {x→A,
     * y→B} and this {x→C} give {x→C, y→B}, with keys in first-insertion order, here x then y.
     */
    public Map<QNameToken, Variable> getAllVariables() {
        final Map<QNameToken, Variable> result = new LinkedHashMap<>();

        // Moving through the context hierarchy (from higher to lower priority)
        // collecting non-empty variable maps.
        //
        final List<Map<QNameToken, Variable>> namespaceBindingMaps = new LinkedList<>();
        for(Context context = this; context != null; context = context.m_parent) {
            final Map<QNameToken, Variable> bindings = context.m_nameVariableMap;
            if(!bindings.isEmpty())
                namespaceBindingMaps.add(bindings);
        }

        // Adding the collected variable maps to the result map in reversed
        // order, so closer contexts override their ancestors.
        //
        for(final ListIterator listIterator = namespaceBindingMaps.listIterator(namespaceBindingMaps.size());
                listIterator.hasPrevious();
           ) {
            final Map<QNameToken, Variable> bindings = (Map<QNameToken, Variable>) listIterator.previous();
            result.putAll(bindings);
        }

        return result;
    }


    public AuditEvent getAuditEvent() {
        return m_auditEvent != null ? m_auditEvent: EmptyAuditEvent.EMPTY_EVENT;
    }


    public XQueryExceptionListener getExceptionListener() {
        return m_exceptionListener;
    }


    /**
     * Keys for the settings kept in each context's m_valueMap; getValue resolves a key by walking
     * up from a context, so each setting is inherited until a nearer context stores a non-null
     * value.
     */
    enum ValueKind {
        BASE_URI_CONTENT,
        BASE_URI_ENTITY,
        BOUNDARY_SPACE,
        COLLATION,
        CONSTRUCTION_MODE,
        CONTEXT_ITEM_STATIC_TYPE,
        COPYNAMESPACES_MODE,
        DEBUG_LISTENER,
        DEBUGGER_MODE,
        DECLARATION_IMPORT_SCHEMA,
        DECLARATION_IMPORT_MODULE,
        DECLARATION_EXTERNAL_VARIABLES,
        DECLARATION_EXTERNAL_FUNCTIONS,
        DEFAULT_FUNCTION_NAMESPACE,
        DOM_USE_FNT,
        DOM_PASSTHROUGH,
        ENABLE_ASYNC,
        ENABLE_NON_XDM_UPDATES,
        ENABLE_UPDATES,
        LANGUAGE_PROFILE,
        LOGGER,
        MODULE,
        NODE_IDS_TYPE,
        ORDER_FOR_EMPTY_SEQ,
        ORDERING,
        QUERY_MODE,
        SERIALIZATION_PARAMETERS,
        RELAX_XQUF_CHECKS,
        REVALIDATION_MODE,
        TIMEOUT,
        TIMESTAMP_OVERRIDE,
        UNDECLARED_FUNCTION_USE,
        UNDECLARED_VARIABLE_USE,
        USE_EXTERNAL_STORAGE,
        XML_PARSER_FACTORY,
        XML_PARSER_DOCUMENT_URI_MODE,
        XML_PARSER_DETECT_ENCODING,
        XML_PARSER_VALIDATING,
        IGNORE_IMPORT_LOCATION,
        INFOSET_NAMESPACES,
        INFOSET_SIGNIFICANT_WHITESPACE,
        INFOSET_INSIGNIFICANT_WHITESPACE,
        INFOSET_COMMENTS,
        XQCONNECTION,
        HOLDABILITY,
        QUERY_LANGUAGE_TYPE_AND_VERSION,
        SCROLLABILITY,
        BINDING_MODE,
        QUERY_TIMEOUT,
        PROCESSING_MODE,
        BINDING_TYPE_CHECK_MODE,
        VERSION,
        DECIMAL_FORMATS
    };

    /**
     * Created lazily, once per context, by getDataSourceIdManager through compare-and-set.
     */
    private final AtomicReference<DataSourceIdManager> m_dataSourceIdManager = new AtomicReference<>();
    /**
     * Volatile for the double-checked creation in getStore; reset to null when the store's closing
     * synchronization runs.
     */
    private volatile Store m_store;
    private XQueryExceptionListener m_exceptionListener;
    private TimeZone m_implicitTimeZone;
    /**
     * Per-context settings; a null value stored here counts as unset, so lookups continue to the
     * parent.
     */
    private final Map<ValueKind, Object> m_valueMap;
    /**
     * Holds this context's operator cache once created; getOperatorCache reuses the nearest
     * ancestor's cache before creating one here.
     */
    private final AtomicReference<ConcurrentMap<Operator, FirstOrderIterator>> m_operatorCache = new AtomicReference<>();
    private final OperatorManager m_operatorManager;
    protected Substitution m_globalVarSubst;
    protected QueryTerminator m_terminator;
    private final Context m_parent;
    /**
     * Read through the parent chain by getPragmaListenerFactory; null here defers to the parent.
     */
    private XQueryPragmaListener.Factory m_pragmaListenerFactory;
    private final NamespaceContext m_namespaceContext;
    private Object m_productExtension;
    /**
     * Volatile so a resolver set on one thread is seen by resolveEntity on another; null means
     * this level defers to its parent.
     */
    private volatile OXQEntityResolver m_resolver;
    /**
     * Null means the parent's value is used; the setters store null when given null.
     */
    private URIToken m_defaultCollectionURI, m_defaultResourceCollectionURI;
    private final XQuerySchemaManager m_schemaManager;
    /**
     * Set directly by setResourceCloserManager or created lazily through the field updater below.
     */
    protected volatile ResourceCloserManager m_resourceCloserManager;
    /**
     * Lets getResourceCloserManager compare-and-set the volatile field without a lock, so
     * concurrent first calls settle on a single manager.
     */
    private static final AtomicReferenceFieldUpdater<Context, ResourceCloserManager> RESOURCE_CLOSER_MANAGER_FIELD =
        AtomicReferenceFieldUpdater.newUpdater(Context.class, ResourceCloserManager.class, "m_resourceCloserManager");
    /**
     * Both maps are keyed by context identity, created lazily and read or written only inside
     * synchronized methods.
     */
    private Map<Context, SimpleXMLValidator> m_simpleXMLValidators;
    private Map<Context, ParserFactory> m_xmlParserFactories;
    private final XQueryTypeManager m_typeManager;
    private TokenFactory m_tokenFactory;
    private final TokenTypeMapper m_tokenTypeMapper;
    /**
     * The immutable empty map when variables are disabled; otherwise insertion-ordered, which
     * getAllVariables relies on for its key order.
     */
    private Map<QNameToken, Variable> m_nameVariableMap;
    private Object m_transactionManager;
    /**
     * Guarded by this context's lock through cacheCollator and getCachedCollator.
     */
    private Map<String, XQueryCollator> m_collatorCache;
    private Allowance m_allowance;
    // Shared empty set until the first variable is marked initialized
    private Set<Variable> m_xqse_initializedVars = Collections.emptySet();
    /**
     * Null here inherits the parent's page manager; getStore picks the store kind by whether any
     * page manager is found on the chain.
     */
    private PageManager m_pageManager;
    private DomFactory m_domFactory;
    /**
     * Non-negative values are stored as given and CACHE_EXPIRE_NOW (-1) is stored too; any other
     * negative value, such as -5, is ignored and leaves the current setting.
     */
    public void setReduceCacheTTL(int ttl) {
        if (ttl >= 0) {
            m_cache_expire_early = ttl;
        }
        else if (ttl == CACHE_EXPIRE_NOW) {
            m_cache_expire_early = CACHE_EXPIRE_NOW;
        }
    }

    public int getReduceCacheTTL() { return m_cache_expire_early; }
    /**
     * Starts at CACHE_EXPIRE_DEFAULT (0) and is not inherited from the parent.
     */
    private int m_cache_expire_early = CACHE_EXPIRE_DEFAULT;
    final public static int CACHE_EXPIRE_DEFAULT = 0;
    final public static int CACHE_EXPIRE_NOW = -1;
    /**
     * Filled by setWarningListener or, when a lookup finds no listener anywhere on the chain, by
     * the logging fallback that getWarningListener installs.
     */
    private final AtomicReference<XQueryWarningListener> m_warningListener = new AtomicReference<>();
    /**
     * Cached current time, created on the first getCurrentTime after initCurrentTime; volatile for
     * the double-checked read.
     */
    private volatile Calendar m_timestamp;
    /**
     * initCurrentTime must set this before getCurrentTime, getTimeZone, or getImplicitTimeZone
     * without an implicit zone can be used, or they throw IllegalStateException.
     */
    private boolean m_timestampInit;


    public AnyURI getBaseURIEntity()  {
        return (AnyURI) getValue(ValueKind.BASE_URI_ENTITY);
    }


    public AnyURI getBaseURIContent() {
        return (AnyURI) getValue(ValueKind.BASE_URI_CONTENT);
    }


    /**
     * At each level the content base URI wins over the entity base URI, but a nearer level's
     * entity URI still beats an ancestor's content URI.
     */
    public AnyURI getBaseURI() {
        return (AnyURI) getValue(ValueKind.BASE_URI_CONTENT, ValueKind.BASE_URI_ENTITY);
    }


    public OXQCXQueryItemType getContextItemStaticType()  {
        return (OXQCXQueryItemType) getValue(ValueKind.CONTEXT_ITEM_STATIC_TYPE);
    }


    public LanguageProfile getLanguageProfile() {
        return (LanguageProfile) getValue(ValueKind.LANGUAGE_PROFILE);
    }


    /**
     * Reads as false when no context on the chain has set the flag; the update flags below behave
     * the same way.
     */
    public boolean getEnableAsync() {
        final Boolean result = (Boolean) getValue(ValueKind.ENABLE_ASYNC);
        return result != null ? result : false;
    }


    public boolean getEnableNonXDMUpdates() {
        final Boolean result = (Boolean) getValue(ValueKind.ENABLE_NON_XDM_UPDATES);
        return result != null ? result : false;
    }


    public boolean getEnableUpdates() {
        final Boolean result = (Boolean) getValue(ValueKind.ENABLE_UPDATES);
        return result != null ? result : false;
    }


    /**
     * Reads only this context's cache and returns null when nothing was cached here.
     */
    public synchronized XQueryCollator getCachedCollator(String collationURI) {
        return (m_collatorCache != null) ? m_collatorCache.get(collationURI) : null;
    }


    public ConstructionMode getConstructionMode() {
        return (ConstructionMode) getValue(ValueKind.CONSTRUCTION_MODE);
    }


    public CopyNamespacesMode getCopyNamespacesMode() {
        return (CopyNamespacesMode) getValue(ValueKind.COPYNAMESPACES_MODE);
    }


    public ConstraintManager getConstraintManager()  {
        return m_constraintManager;
    }


    /**
     * Throws unless initCurrentTime was called on this context. The first call after that uses the
     * TIMESTAMP_OVERRIDE value from the chain, else the present time in the implicit time zone or
     * the JVM default zone, and caches it so later calls return the same Calendar until
     * initCurrentTime clears it.
     */
    public Calendar getCurrentTime() {
        if(!m_timestampInit)
            throw new IllegalStateException("Current time is not set");
        Calendar result = m_timestamp;
        if(result == null) {
            // Checked again under the lock so only one thread creates the timestamp; the others
            // then see the volatile field set.
            synchronized(this) {
                result = m_timestamp;
                if(result == null) {
                    result = (Calendar) getValue(ValueKind.TIMESTAMP_OVERRIDE);
                    if(result == null)
                        result = m_implicitTimeZone == null ?
                            Calendar.getInstance() :
                            Calendar.getInstance(m_implicitTimeZone);
                    m_timestamp = result;
                }
            }
        }
        return result;
    }


    /**
     * Lazy creation without a lock: when two threads race, the loser's new manager is discarded
     * and the winner's is read back from the reference.
     */
    public DataSourceIdManager getDataSourceIdManager() {
        final DataSourceIdManager result = m_dataSourceIdManager.get();
        if(result == null) {
            final DataSourceIdManager newManager = new DataSourceIdManager();
            return m_dataSourceIdManager.compareAndSet(null, newManager) ? newManager : m_dataSourceIdManager.get();
        } else {
            return result;
        }
    }


    /**
     * Falls back to the codepoint collation URI when no context on the chain has set a collation.
     */
    public String getDefaultCollation()  {
        final URIToken uri = (URIToken) getValue(ValueKind.COLLATION);
        return uri == null ? "http://www.w3.org/2005/xpath-functions/collation/codepoint" : uri.getURIValue();
    }


    /**
     * The default element namespace lives in the namespace context under the null prefix, where
     * setDefaultElementNamespace puts it.
     */
    public String getDefaultElementNamespace()  {
        final NamespaceBinding namespace = m_namespaceContext.getNamespace(null);
        return namespace != null ? namespace.getURI() : null;
    }


    public String getDefaultFunctionNamespace()  {
        return (String) getValue(ValueKind.DEFAULT_FUNCTION_NAMESPACE);
    }


    public Ordering getOrdering() {
        return (Ordering) getValue(ValueKind.ORDERING);
    }


    public EmptyOrder getDefaultOrderForEmptySequences()  {
        return (EmptyOrder) getValue(ValueKind.ORDER_FOR_EMPTY_SEQ);
    }


    public BoundarySpacePolicy getBoundarySpacePolicy()  {
        return (BoundarySpacePolicy) getValue(ValueKind.BOUNDARY_SPACE);
    }


    public OXQEntityResolver getEntityResolver() {
        return m_resolver;
    }


    /**
     * Returns the nearest entity resolver in the hierarchy below the
     * connection context, not taking the base context into account.
     */
    public OXQEntityResolver getModuleEntityResolver() {
        // For a chain child → connection → base, the result is the child's resolver if set and
        // otherwise null, since neither the connection nor the base level is examined.
        for(Context context = this; context != null; context = context.m_parent) {
            final ContextKind kind = context.getContextKind();
            if(kind == ContextKind.CONNECTION)
                break; //do not go past the connection context
            if(context.m_parent == null)
                break; //stop in the base static context
            final OXQEntityResolver resolver = context.m_resolver;
            if(resolver != null)
                return resolver;
        }
        return null;
    }


    /**
     * Nearest non-null URI on the chain, or null when no level set one; the resource collection
     * URI below works the same way.
     */
    public URIToken getDefaultCollectionURI() {
        final URIToken result = m_defaultCollectionURI;
        return result != null ? result : (m_parent != null ? m_parent.getDefaultCollectionURI() : null);
    }


    public URIToken getDefaultResourceCollectionURI() {
        final URIToken result = m_defaultResourceCollectionURI;
        return result != null ? result : (m_parent != null ? m_parent.getDefaultResourceCollectionURI() : null);
    }


    public DataSource.Kind getGenerateNodeIdsTypeForResult()  {
        return (DataSource.Kind) getValue(ValueKind.NODE_IDS_TYPE);
    }


    /**
     * Unboxes the inherited Boolean; the base context stores this flag, so a value is found unless
     * null was stored at the base itself.
     */
    public boolean getInfosetComments() {
        return (Boolean) getValue(ValueKind.INFOSET_COMMENTS);
    }


    /**
     * A non-null property read from the entity overrides the context setting; a null entity or
     * null property result falls back to the context value. The other entity-taking getters below
     * follow the same pattern.
     */
    public boolean getInfosetComments(OXQEntity entity) throws XQueryException {
        final Boolean result =
            entity != null ?
            XQueryEntityResolverTools.getBooleanProperty(entity, OXQEntity.PROPERTY_INFOSET_COMMENTS):
            null;
        return (result != null) ? result: getInfosetComments();
    }


    public boolean getInfosetNamespaces() {
        return (Boolean) getValue(ValueKind.INFOSET_NAMESPACES);
    }


    public boolean getInfosetNamespaces(OXQEntity entity) throws XQueryException {
        final Boolean result =
            (entity != null) ?
            XQueryEntityResolverTools.getBooleanProperty(entity, OXQEntity.PROPERTY_INFOSET_NAMESPACES):
            null;
        return (result != null) ? result: getInfosetNamespaces();
    }


    public boolean getInfosetSignificantWhitespace() {
        return (Boolean) getValue(ValueKind.INFOSET_SIGNIFICANT_WHITESPACE);
    }


    public boolean getInfosetInsignificantWhitespace() {
        return (Boolean) getValue(ValueKind.INFOSET_INSIGNIFICANT_WHITESPACE);
    }


    public boolean getInfosetSignificantWhitespace(OXQEntity entity) throws XQueryException {
        final Boolean result =
            (entity != null) ?
            XQueryEntityResolverTools.getBooleanProperty(entity, OXQEntity.PROPERTY_SIGNIFICANT_WHITESPACE):
            null;
        return (result != null) ? result: getInfosetSignificantWhitespace();
    }


    public boolean getInfosetInsignificantWhitespace(OXQEntity entity) throws XQueryException {
        final Boolean result =
            (entity != null) ?
            XQueryEntityResolverTools.getBooleanProperty(entity, OXQEntity.PROPERTY_INSIGNIFICANT_WHITESPACE):
            null;
        return (result != null) ? result : getInfosetInsignificantWhitespace();
    }


    /**
     * getValue already walks the chain; when it finds nothing the parents are asked again, ending
     * with NullLogger.INSTANCE at the root.
     */
    public XQueryLogger getLogger()  {
        final XQueryLogger result = (XQueryLogger) getValue(ValueKind.LOGGER);
        return (result != null) ? result : ((m_parent != null) ? m_parent.getLogger() : NullLogger.INSTANCE);
    }


    public DebugListener getDebugListener()  {
        final DebugListener result = (DebugListener) getValue(ValueKind.DEBUG_LISTENER);
        return (result != null) ? result : ((m_parent != null) ? m_parent.getDebugListener() : null);
    }


    public TimeoutFactory getTimeout() {
        return (TimeoutFactory) getValue(ValueKind.TIMEOUT);
    }


    public boolean isDebuggerMode() {
        return getBooleanValue(ValueKind.DEBUGGER_MODE);
    }


    /**
     * A missing value on the whole chain reads as false.
     */
    private boolean getBooleanValue(ValueKind valueKind) {
        final Boolean result = (Boolean) getValue(valueKind);
        return result != null ? result : false;
    }


    public boolean isUseExternalStorage() {
        return getBooleanValue(ValueKind.USE_EXTERNAL_STORAGE);
    }


    public boolean isRelaxXQUFChecks() {
        return getBooleanValue(ValueKind.RELAX_XQUF_CHECKS);
    }


    public LibraryModule getModule() {
        return (LibraryModule) getValue(ValueKind.MODULE);
    }


    /**
     * Stops at the first non-null entry, so a null stored at a nearer level does not hide an
     * ancestor's value.
     */
    private Object getValue(ValueKind valueKind) {
        Object result = null;
        for(Context context = this; result == null && context != null; context = context.m_parent)
            result = context.m_valueMap.get(valueKind);

        return result;
    }


    /**
     * At each level the first kind is tried, then the second, before moving on to the parent.
     */
    private Object getValue(ValueKind valueKind1, ValueKind valueKind2) {
        Object result = null;
        for(Context context = this; result == null && context != null; context = context.m_parent) {
            result = context.m_valueMap.get(valueKind1);
            if(result == null)
                result = context.m_valueMap.get(valueKind2);
        }

        return result;
    }


    public String getNamespace(String prefix)  {
        final NamespaceBinding namespace = m_namespaceContext.getNamespace(prefix);
        return namespace != null ? namespace.getURI() : null;
    }


    public NamespaceContext getNamespaceContext() {
        return m_namespaceContext;
    }


    public OperatorManager getOperatorManager() {
        return m_operatorManager;
    }


    /**
     * Shares the nearest existing cache from this context upward; only when none exists anywhere
     * is a ConcurrentHashMap installed on this context, and updateAndGet keeps an instance another
     * thread installed in between.
     */
    public ConcurrentMap<Operator, FirstOrderIterator> getOperatorCache() {
        ConcurrentMap<Operator, FirstOrderIterator> result = null;
        for(Context context = this; result == null && context != null; context = context.m_parent) {
            result = context.m_operatorCache.get();
        }

        return result != null ? result: m_operatorCache.updateAndGet(
                prevValue -> prevValue == null
                        ? new ConcurrentHashMap<>()
                        : prevValue
        );
    }


    public Context getParent() {
        return m_parent;
    }


    public void setIgnoreImportLocation(boolean ignore) {
        setValue(ValueKind.IGNORE_IMPORT_LOCATION, ignore);
    }


    public boolean getIgnoreImportLocation() {
        return getBooleanValue(ValueKind.IGNORE_IMPORT_LOCATION);
    }


    /**
     * Returns the nearest list on the chain, which may belong to an ancestor, or null when none
     * exists; kinds other than SCHEMA and MODULE throw IllegalArgumentException.
     */
    public List<ImportDeclaration> getImports(OXQEntityKind entityKind)  {
        switch(entityKind) {
            case SCHEMA:
                return (List<ImportDeclaration>) getValue(ValueKind.DECLARATION_IMPORT_SCHEMA);
            case MODULE:
                return (List<ImportDeclaration>) getValue(ValueKind.DECLARATION_IMPORT_MODULE);
            default:
                throw new IllegalArgumentException(String.valueOf(entityKind));
        }
    }


    /**
     * Kinds other than SCHEMA and MODULE are ignored here without error, unlike getImports.
     */
    public void addImport(OXQEntityKind entityKind, ImportDeclaration importDecl) {
        switch(entityKind) {
            case SCHEMA:
                addImport(ValueKind.DECLARATION_IMPORT_SCHEMA, importDecl);
                break;
            case MODULE:
                addImport(ValueKind.DECLARATION_IMPORT_MODULE, importDecl);
                break;
        }
    }


    /**
     * Clears the list getImports finds; when that list belongs to an ancestor it is emptied for
     * the ancestor and all contexts reading it.
     */
    public void clearImports(OXQEntityKind entityKind) {
        final List<ImportDeclaration> imports = getImports(entityKind);
        if(imports != null)
            imports.clear();
    }


    /**
     * An inherited list is appended to in place; a new list is stored on this context only when no
     * level on the chain has one.
     */
    private void addImport(ValueKind valueKind, ImportDeclaration importDecl) {
        List<ImportDeclaration> imports = (List<ImportDeclaration>) getValue(valueKind);
        if(imports == null) {
            imports = new ArrayList<>();
            m_valueMap.put(valueKind, imports);
        }
        imports.add(importDecl);
    }


    public List<Pair<QNameToken, XQSequenceType>> getExternalVariableDecls() {
        return (List<Pair<QNameToken, XQSequenceType>>) getValue(ValueKind.DECLARATION_EXTERNAL_VARIABLES);
    }


    public List<OXQFunctionMetaData> getExternalFunctionDecls() {
        return  (List<OXQFunctionMetaData>) getValue(ValueKind.DECLARATION_EXTERNAL_FUNCTIONS);
    }


    /**
     * Appends to the nearest list on the chain, creating one on this context only when the chain
     * has none; clearing below also acts on that nearest list.
     */
    public void declareExternalVariable(QNameToken name, XQSequenceType type) {
        List<Pair<QNameToken, XQSequenceType>> declaredVariables = getExternalVariableDecls();
        if(declaredVariables == null) {
            declaredVariables = new ArrayList<>();
            m_valueMap.put(ValueKind.DECLARATION_EXTERNAL_VARIABLES, declaredVariables);
        }
        declaredVariables.add(Pair.of(name, type));
    }


    public void clearExternalVariableDeclarations() {
        final List<Pair<QNameToken, XQSequenceType>> declaredVariables = getExternalVariableDecls();
        if(declaredVariables != null)
            declaredVariables.clear();
    }


    public void declareExternalFunction(OXQFunctionMetaData decl) {
        List<OXQFunctionMetaData> declaredFunctions = getExternalFunctionDecls();
        if(declaredFunctions == null) {
            declaredFunctions = new ArrayList<>();
            m_valueMap.put(ValueKind.DECLARATION_EXTERNAL_FUNCTIONS, declaredFunctions);
        }
        declaredFunctions.add(decl);
    }


    public void clearExternalFunctionDeclarations() {
        final List<OXQFunctionMetaData> declarations = getExternalFunctionDecls();
        if(declarations != null)
            declarations.clear();
    }


    public String getPrefix(String uri)  {
        return m_namespaceContext.getPrefix(uri);
    }


    /**
     * For a chain rooted at the base context the unboxing always finds an Integer, since the base
     * stores one and the int setters cannot store null; the same holds for the int getters below.
     */
    public int getHoldability() {
        return (Integer) getValue(ValueKind.HOLDABILITY);
    }


    public int getQueryLanguageTypeAndVersion() {
        return (Integer) getValue(ValueKind.QUERY_LANGUAGE_TYPE_AND_VERSION);
    }


    public int getScrollability() {
        return (Integer) getValue(ValueKind.SCROLLABILITY);
    }


    public int getBindingMode() {
        return (Integer) getValue(ValueKind.BINDING_MODE);
    }


    public int getQueryTimeout() {
        return (Integer) getValue(ValueKind.QUERY_TIMEOUT);
    }


    public int getProcessingMode() {
        return (Integer) getValue(ValueKind.PROCESSING_MODE);
    }


    public int getBindingTypeCheckMode() {
        return (Integer) getValue(ValueKind.BINDING_TYPE_CHECK_MODE);
    }


    public LanguageVersion getVersion() {
        return (LanguageVersion) getValue(ValueKind.VERSION);
    }


    public Object getProductExtension() {
        return (m_productExtension != null) ?
            m_productExtension: (m_parent != null) ? m_parent.getProductExtension() : null;
    }


    public XQueryPragmaListener.Factory getPragmaListenerFactory() {
        XQueryPragmaListener.Factory result = null;
        for(Context context = this; result == null && context != null; context = context.m_parent)
            result = context.m_pragmaListenerFactory;
        return result;
    }


    public QueryMode getQueryMode() {
        return (QueryMode) getValue(ValueKind.QUERY_MODE);
    }


    /**
     * The kind is chosen by the async flag at the first call: AsyncResourceCloserManager when
     * enabled, otherwise HashResourceCloser, both given the chain's warning listener. A losing
     * compare-and-set drops its own manager and returns the installed one. Managers are not
     * inherited; each context gets its own unless one is set.
     */
    public ResourceCloserManager getResourceCloserManager() {
        Object result = m_resourceCloserManager;
        if(result == null) {
            final XQueryWarningListener warningListener = getWarningListener();
            result = getEnableAsync() ?
                new AsyncResourceCloserManager(warningListener) :
                new HashResourceCloser(warningListener);
            if(!RESOURCE_CLOSER_MANAGER_FIELD.compareAndSet(this, null, (ResourceCloserManager)result)) {
                result = m_resourceCloserManager;
            }
        }
        return (ResourceCloserManager)result;
    }


    public ResourceCloser getResourceCloser() {
        return getResourceCloserManager().getResourceCloser();
    }


    public XQuerySchemaManager getSchemaManager() {
        return m_schemaManager;
    }


    /**
     * When no level has parameters, a new default set is stored on this context and returned, so
     * later calls through this context share it.
     */
    public OXQCSerializationParameters getSerializationParameters() {
        OXQCSerializationParameters result = (OXQCSerializationParameters) getValue(ValueKind.SERIALIZATION_PARAMETERS);
        if(result == null) {
            result = new OXQCSerializationParameters();
            setSerializationParameters(result);
        }

        return result;
    }


    public void setSerializationParameters(OXQCSerializationParameters parameters) {
        setValue(ValueKind.SERIALIZATION_PARAMETERS, parameters);
    }


    /**
     * One validator per requesting context, keyed by identity and built from that context's schema
     * manager rather than this one's.
     */
    public synchronized SimpleXMLValidator getSimpleXMLValidator(Context context) {
        if(m_simpleXMLValidators == null)
            m_simpleXMLValidators = new IdentityHashMap<>();
        SimpleXMLValidator result = m_simpleXMLValidators.get(context);
        if(result == null) {
            result = XMLValidatorFactory.createSimpleValidator(context.getSchemaManager());
            m_simpleXMLValidators.put(context, result);
        }
        return result;
    }


    /**
     * Double-checked creation under this context's lock. The store is an AdvStore when no page
     * manager is found on the chain, otherwise a BinXMLStore, and a ROOT-scope synchronization
     * registered with the resource closer closes it and clears the field, so the next call builds
     * a fresh store.
     */
    public Store getStore() throws XQuerySystemException {
        Store result = m_store;
        if(result == null) {
            synchronized(this) {
                result = m_store;
                if(result == null) {
                    final AbstractStore store;
                    final ResourceCloser.Scope scope = ResourceCloser.Scope.ROOT;
                    if(getPageManager() == null) {
                        store = new AdvStore(this);
                    } else {
                        store = new BinXMLStore(this, scope);
                    }
                    // The hook captures the local store, so it closes that instance regardless of
                    // what m_store holds at the time.
                    final QuerySynchronization synchronization = new QuerySynchronization() {
                        @Override
                        public void onClose() throws XQueryException {
                            store.close();
                            m_store = null;
                        }
                    };
                    // If registration throws, m_store stays null and the next call tries again
                    // with a new store.
                    getResourceCloser().registerSynchronization(synchronization, scope);
                    result = store;
                    m_store = result;
                }
            }
        }
        return result;
    }


    /**
     * Created on first request under the lock and kept per context, not inherited.
     */
    public synchronized QueryTerminator getQueryTerminator() {
        if(m_terminator == null)
            m_terminator = new QueryTerminator();
        return m_terminator;
    }


    /**
     * Both branches call getCurrentTime, so initCurrentTime is required. Without an implicit zone
     * the offset is taken from the current-time Calendar; with one, the zone is converted together
     * with the current time.
     */
    public DayTimeDuration getTimeZone()  {
        return m_implicitTimeZone == null ?
            Convert.getTimeZone(getCurrentTime()) :
            Convert.toDayTimeDuration(m_implicitTimeZone, getCurrentTime());
    }


    /**
     * Calls getCurrentTime only when no implicit zone was set, so only that path needs
     * initCurrentTime.
     */
    public TimeZone getImplicitTimeZone() {
        TimeZone result = m_implicitTimeZone;
        if(result == null)
            result = getCurrentTime().getTimeZone();
        return result;
    }


    /**
     * Not inherited: a child with no zone of its own does not read its parent's.
     */
    public void setTimeZone(TimeZone m_implicitTimeZone) {
        this.m_implicitTimeZone = m_implicitTimeZone;
    }


    public TimeZone getTimeZoneAsTimeZone()  {
        return m_implicitTimeZone;
    }


    /**
     * Nearest factory on the chain, else BasicXTokenFactory.INSTANCE; a factory given to
     * setTokenFactory must also be an ExtendedTokenFactory or this cast throws ClassCastException.
     */
    public ExtendedTokenFactory getTokenFactory()  {
        TokenFactory result = null;
        for(Context context = this; result == null && context != null; context = context.m_parent)
            result = context.m_tokenFactory;
        return (ExtendedTokenFactory) (result != null ? result : BasicXTokenFactory.INSTANCE);
    }


    /**
     * Only forwards up the chain, so at the base context the result is null.
     */
    public TransformationGraph getTransformationGraph() {
        final Context parent = m_parent;
        return (parent != null) ? parent.getTransformationGraph() : null;
    }


    public XQueryTypeManager getTypeManager() {
        return m_typeManager;
    }


    public TokenTypeMapper getTokenTypeMapper() {
        return m_tokenTypeMapper;
    }


    public Object getTransactionManager()  {
        Object result = null;
        for(Context context = this; result == null && context != null; context = context.m_parent)
            result = context.m_transactionManager;
        return result;
    }


    /**
     * The nearest definition wins, matching the overriding rule of getAllVariables.
     */
    public Variable getVariable(QNameToken name) {
        Variable result = null;
        for(Context context = this; result == null && context != null; context = context.m_parent)
            result = context.m_nameVariableMap.get(name);

        return result;
    }

    // Returns listener closest to context's execution scope in hierarchy (this or one of parents)

    public XQueryWarningListener getWarningListener() {
        // Loops upward until a listener is found. If the whole chain has none, a fallback that
        // passes each warning's text to getLogger().notice is installed on this context rather
        // than the root and returned, so later calls from this context find it at once.
        for(Context context = this;;) {
            final XQueryWarningListener result = context.m_warningListener.get();
            if(result != null)
                return result;
            context = context.m_parent;
            if(context == null) {
                m_warningListener.set(new XQueryWarningListener() {
                    @Override
                    public void giveWarning(XQueryWarning warning) {
                        getLogger().notice(warning.toString());
                    }
                });
                return m_warningListener.get();
            }
        }
    }


    /**
     * One parser factory per compilation context, by identity, created lazily under this context's
     * lock.
     */
    public synchronized ParserFactory getXMLParserFactory(Context compilationContext) {
        ParserFactory result = null;
        if(m_xmlParserFactories != null) {
            result = m_xmlParserFactories.get(compilationContext);
        }
        else {
            m_xmlParserFactories = new IdentityHashMap<>();
        }
        if(result == null) {
            result = new ParserFactory(compilationContext);
            m_xmlParserFactories.put(compilationContext, result);
        }
        return result;
    }


    public Integer getXMLParserDocumentURIMode() {
        return (Integer) getValue(ValueKind.XML_PARSER_DOCUMENT_URI_MODE);
    }


    /**
     * The entity's document URI mode, when ParserFactory reports a non-null one, overrides the
     * context value.
     */
    public Integer getXMLParserDocumentURIMode(OXQEntity entity) throws XQueryException {
        final Integer result =
            (entity != null) ?
            ParserFactory.getDocumentURIMode(entity):
            null;
        return result != null ? result: getXMLParserDocumentURIMode();
    }


    public boolean getXMLParserDetectEncoding() {
        return (Boolean) getValue(ValueKind.XML_PARSER_DETECT_ENCODING);
    }


    public boolean getXMLParserDetectEncoding(OXQEntity entity) throws XQueryException {
        final Boolean result =
            (entity != null) ?
            XQueryEntityResolverTools.getBooleanProperty(entity, OXQEntity.PROPERTY_PARSER_DETECT_ENCODING):
            null;
        return (result != null) ? result: getXMLParserDetectEncoding();
    }


    public boolean getXMLParserValidating() {
        return (Boolean) getValue(ValueKind.XML_PARSER_VALIDATING);
    }


    public boolean getXMLParserValidating(OXQEntity entity) throws XQueryException {
        final Boolean result =
            (entity != null) ?
            XQueryEntityResolverTools.getBooleanProperty(entity, OXQEntity.PROPERTY_PARSER_VALIDATING):
            null;
        return (result != null) ? result: getXMLParserValidating();
    }


    /**
     * Created once per context under the lock and bound to this context.
     */
    public synchronized DomFactory getDomFactory() {
        if (m_domFactory == null) {
            m_domFactory = new DomFactory(this);
        }
        return m_domFactory;
    }


    public boolean getDomPassthrough()  {
        return (Boolean) getValue(ValueKind.DOM_PASSTHROUGH);
    }


    public boolean getDomUseFNT() {
        return (Boolean) getValue(ValueKind.DOM_USE_FNT);
    }


    /**
     * Walks from offspring up to the root, so a context counts as an ancestor of itself.
     */
    public boolean isAncestorOrSelfOf(Context offspring) {
        for(Context c = offspring; c != null; c = c.getParent())
            if(c == this)
                return true;
        return false;
    }


    public void setAllowance(Allowance allowance) {
        this.m_allowance = allowance;
    }


    public void setAuditEvent(AuditEvent auditEvent) {
        m_auditEvent = auditEvent;
    }


    public void setContextItemStaticType(OXQCXQueryItemType staticType) {
        m_valueMap.put(ValueKind.CONTEXT_ITEM_STATIC_TYPE, staticType);
    }


    public void setBaseURIContent(AnyURI uri) throws XQueryException{
        setBaseURI(uri, ValueKind.BASE_URI_CONTENT);
    }


    public void setBaseURIEntity(AnyURI uri) throws XQueryException {
        setBaseURI(uri, ValueKind.BASE_URI_ENTITY);
    }


    /**
     * A non-null URI must pass checkIfValidBaseURI before it is stored; null is stored as given,
     * which makes the lookup fall back to the parent.
     */
    private void setBaseURI(AnyURI uri, ValueKind valueKind) throws XQueryException {
        if (uri != null) uri.checkIfValidBaseURI();
        m_valueMap.put(valueKind, uri);
    }


    /**
     * May be set only once per context: a second call on the same context raises XUST0003, while a
     * child may still set its own mode because only this context's map is checked.
     */
    public void setRevalidationMode(RevalidationMode mode) throws XQueryException {
        if(m_valueMap.containsKey(ValueKind.REVALIDATION_MODE))
            throw XQueryStaticException.XUST0003.create();
        m_valueMap.put(ValueKind.REVALIDATION_MODE, mode);
    }


    public void setLanguageProfile(LanguageProfile languageProfile) {
        m_valueMap.put(ValueKind.LANGUAGE_PROFILE, languageProfile);
    }


    public void setEnableAsync(boolean enableAsync) {
        m_valueMap.put(ValueKind.ENABLE_ASYNC, enableAsync);
    }


    public void setEnableNonXDMUpdates(boolean enableUpdates) {
        m_valueMap.put(ValueKind.ENABLE_NON_XDM_UPDATES, enableUpdates);
    }


    public void setEnableUpdates(boolean enableUpdates) {
        m_valueMap.put(ValueKind.ENABLE_UPDATES, enableUpdates);
    }


    public void setConstructionMode(ConstructionMode constructionMode) {
        m_valueMap.put(ValueKind.CONSTRUCTION_MODE, constructionMode);
    }


    public void setCopyNamespacesMode(CopyNamespacesMode copyNamespacesMode) {
        m_valueMap.put(ValueKind.COPYNAMESPACES_MODE, copyNamespacesMode);
    }


    /**
     * Read only when getCurrentTime builds a new timestamp, so it takes effect once no timestamp
     * is cached, for example after the next initCurrentTime.
     */
    public void setCurrentTimeOverride(Calendar timestamp) {
        m_valueMap.put(ValueKind.TIMESTAMP_OVERRIDE, timestamp);
    }


    /**
     * Discards any cached timestamp and enables getCurrentTime, which creates a new one on its
     * first call.
     */
    public void initCurrentTime() {
        m_timestamp = null;
        m_timestampInit = true;
    }


    /**
     * Stored as a URI token made by the chain's token factory; getDefaultCollation returns its
     * string value.
     */
    public void setDefaultCollation(String collation) throws XQueryException {
        m_valueMap.put(ValueKind.COLLATION, getTokenFactory().createURI(collation));
    }


    /**
     * Binds the null prefix, which is where getDefaultElementNamespace looks.
     */
    public void setDefaultElementNamespace(String namespace)  {
        m_namespaceContext.addNamespace(null, namespace);
    }


    public void setDefaultFunctionNamespace(String namespace)  {
        setValue(ValueKind.DEFAULT_FUNCTION_NAMESPACE, namespace);
    }


    public void setOrdering(Ordering ordering) {
        m_valueMap.put(ValueKind.ORDERING, ordering);
    }


    /**
     * Only LEAST and GREATEST are accepted; null or any other value throws
     * IllegalArgumentException.
     */
    public void setDefaultOrderForEmptySequences(EmptyOrder emptyOrder) {
        if(emptyOrder != EmptyOrder.LEAST && emptyOrder != EmptyOrder.GREATEST)
            throw new IllegalArgumentException(String.valueOf(emptyOrder));
        m_valueMap.put(ValueKind.ORDER_FOR_EMPTY_SEQ, emptyOrder);
    }


    public void setBoundarySpacePolicy(BoundarySpacePolicy boundarySpacePolicy) {
        m_valueMap.put(ValueKind.BOUNDARY_SPACE, boundarySpacePolicy);
    }


    /**
     * A null map is ignored; each entry goes through setDecimalFormat, so the first invalid format
     * stops the loop with the earlier ones already stored.
     */
    public void setDecimalFormats(Map<QName, OXQDecimalFormat> formats) throws XQueryException {
        if(formats != null)
            for(final Map.Entry<QName, OXQDecimalFormat> format: formats.entrySet())
                setDecimalFormat(format.getKey(), format.getValue());
    }


    /**
     * Replaces a format of the same name without a duplicate check. The map found may be
     * inherited; the entry is put into it and the same map is then also stored on this context.
     */
    public void setDecimalFormat(QName name, OXQDecimalFormat format) throws XQueryException {
        Map<QualifiedName, DecimalFormatProperties> formats =
            (Map<QualifiedName, DecimalFormatProperties>) getValue(ValueKind.DECIMAL_FORMATS);
        if(formats == null)
            formats = new HashMap<>();
        // A null name stands for the default decimal format and is kept under a null key.
        QualifiedName qname = name != null ? BasicTokenFactory.INSTANCE.createQName(name) : null;
        final DecimalFormatProperties props = new DecimalFormatProperties(format);
        props.checkDistinctValues();
        formats.put(qname != null ? qname.materializeQualifiedName() : null, props);
        setValue(ValueKind.DECIMAL_FORMATS, formats);
    }


    /**
     * Returns the nearest map; when none exists an empty map is stored on this context so callers
     * can add to it.
     */
    public Map<QualifiedName, DecimalFormatProperties> getDecimalFormats() {
        Map<QualifiedName, DecimalFormatProperties> formats =
            (Map<QualifiedName, DecimalFormatProperties>) getValue(ValueKind.DECIMAL_FORMATS);
        if(formats == null) {
            formats = new HashMap<>();
            setValue(ValueKind.DECIMAL_FORMATS, formats);
        }
        return formats;
    }


    /**
     * The duplicate check covers only this context's own map and throws DECIMAL_FMT_DECL_DUPLICATE
     * for a repeated name, including a repeated default (null) name. With no own map a new one is
     * started, so inherited formats are not copied into it.
     */
    public void setDecimalFormat(QualifiedName name, DecimalFormatProperties properties) throws XQueryException {
        QualifiedName qname = name;

        Map<QualifiedName, DecimalFormatProperties> formats =
            (Map<QualifiedName, DecimalFormatProperties>) m_valueMap.get(ValueKind.DECIMAL_FORMATS);

        if(formats == null)
            formats = new HashMap<>();
        else if(formats.containsKey(qname != null ? qname.materializeQualifiedName() : null))
            throw XQueryStaticException.DECIMAL_FMT_DECL_DUPLICATE.create(qname);

        properties.checkDistinctValues();
        formats.put((qname != null) ? qname.materializeQualifiedName() : null, properties);
        setValue(ValueKind.DECIMAL_FORMATS, formats);
    }


    /**
     * A null name returns the declared default format or, when none is declared, a fresh default
     * DecimalFormatProperties; an undeclared named format gives null.
     */
    public DecimalFormatProperties getDecimalFormat(QualifiedName name)  {
        final Map<QualifiedName, DecimalFormatProperties> formats =
            (Map<QualifiedName, DecimalFormatProperties>) getValue(ValueKind.DECIMAL_FORMATS);
        DecimalFormatProperties result;
        if(formats == null) {
            result = (name == null) ? new DecimalFormatProperties(): null;
        } else {
            result = formats.get(name != null ? name.materializeQualifiedName(): null);
            if(result == null && name == null)
                result = new DecimalFormatProperties();
        }

        return result;
    }


    public void setEntityResolver(OXQEntityResolver resolver) {
        m_resolver = resolver;
    }


    /**
     * Null clears this level so the parent's collection URI is used again.
     */
    public void setDefaultCollectionURI(String collectionName) {
        m_defaultCollectionURI =
            (collectionName != null) ? BasicTokenFactory.INSTANCE.createURI(collectionName) : null;
    }


    public void setDefaultResourceCollectionURI(String collectionName) {
        m_defaultResourceCollectionURI =
            (collectionName != null) ? BasicTokenFactory.INSTANCE.createURI(collectionName) : null;
    }


    /**
     * Null is rejected; children created afterwards copy this listener, existing children keep
     * theirs.
     */
    public void setExceptionListener(XQueryExceptionListener listener)  {
        if(listener == null)
            throw new IllegalArgumentException();
        m_exceptionListener = listener;
    }


    public void setGenerateNodeIdsTypeForResult(DataSource.Kind nodeIdsType) {
        setValue(ValueKind.NODE_IDS_TYPE, nodeIdsType);
    }


    public void setInfosetComments(Boolean value) {
        setValue(ValueKind.INFOSET_COMMENTS, value);
    }


    public void setInfosetNamespaces(Boolean value) {
        setValue(ValueKind.INFOSET_NAMESPACES, value);
    }


    public void setInfosetSignificantWhitespace(Boolean value) {
        setValue(ValueKind.INFOSET_SIGNIFICANT_WHITESPACE, value);
    }


    public void setInfosetInsignificantWhitespace(Boolean value) {
        setValue(ValueKind.INFOSET_INSIGNIFICANT_WHITESPACE, value);
    }


    public void setLogger(XQueryLogger logger) {
        m_valueMap.put(ValueKind.LOGGER, logger);
    }


    public void setModule(LibraryModule module) {
        m_valueMap.put(ValueKind.MODULE, module);
    }


    public void setDebugListener(DebugListener debugListener) {
        m_valueMap.put(ValueKind.DEBUG_LISTENER, debugListener);
    }


    public void setTimeout(TimeoutFactory timeout) {
        m_valueMap.put(ValueKind.TIMEOUT, timeout);
    }


    public void setDebuggerMode(Boolean value) {
        m_valueMap.put(ValueKind.DEBUGGER_MODE, value);
    }


    public void setUseExternalStorage(Boolean value) {
        m_valueMap.put(ValueKind.USE_EXTERNAL_STORAGE, value);
    }


    public void setRelaxXQUFChecks(boolean value) {
        m_valueMap.put(ValueKind.RELAX_XQUF_CHECKS, value);
    }


    private void setValue(ValueKind valueKind, Object value) {
        m_valueMap.put(valueKind, value);
    }


    public void setPragmaListenerFactory(XQueryPragmaListener.Factory factory) {
        m_pragmaListenerFactory = factory;
    }


    public void setHoldability(int holdability) {
        setValue(ValueKind.HOLDABILITY, holdability);
    }


    /**
     * -1 selects the XPath profile. Any other value resets the profile to the default only if the
     * current profile, possibly inherited, is XPath; otherwise the profile stays as it is.
     */
    public void setQueryLanguageTypeAndVersion(int value) {
        setValue(ValueKind.QUERY_LANGUAGE_TYPE_AND_VERSION, value);
        if(value == -1)
            setLanguageProfile(LanguageProfile.XPATH);
        else if(getLanguageProfile() == LanguageProfile.XPATH)
            setLanguageProfile(XQRL.DEFAULT_LANGUAGE_PROFILE);
    }


    public void setScrollability(int scrollability) {
        setValue(ValueKind.SCROLLABILITY, scrollability);
    }


    public void setBindingMode(int mode) {
        setValue(ValueKind.BINDING_MODE, mode);
    }


    public void setQueryTimeout(int timeout) {
        setValue(ValueKind.QUERY_TIMEOUT, timeout);
    }


    public void setProcessingMode(int mode) {
        setValue(ValueKind.PROCESSING_MODE, mode);
    }


    public void setBindingTypeCheckMode(int typeCheckingMode) {
        setValue(ValueKind.BINDING_TYPE_CHECK_MODE, typeCheckingMode);
    }


    public void setVersion(LanguageVersion version) {
        setValue(ValueKind.VERSION, version);
    }


    public void setProductExtension(Object productExtension) {
        m_productExtension = productExtension;
    }


    public void setQueryMode(QueryMode queryMode) {
        if(queryMode == null)
            throw new IllegalArgumentException();
        setValue(ValueKind.QUERY_MODE, queryMode);
    }


    public void setResourceCloserManager(ResourceCloserManager resourceCloserManager) {
        m_resourceCloserManager = resourceCloserManager;
    }


    public void setTokenFactory(TokenFactory tokenFactory) {
        m_tokenFactory = tokenFactory;
    }


    public void setTransactionManager(Object transactionManager) {
        m_transactionManager = transactionManager;
    }


    /**
     * Null is rejected; the listener serves this context and any descendants that have none of
     * their own.
     */
    public void setWarningListener(XQueryWarningListener listener) {
        if(listener == null)
            throw new IllegalArgumentException();
        m_warningListener.set(listener);
    }


    public void setXMLParserDocumentURIMode(Integer value) {
        setValue(ValueKind.XML_PARSER_DOCUMENT_URI_MODE, value);
    }


    public void setXMLParserDetectEncoding(Boolean value) {
        setValue(ValueKind.XML_PARSER_DETECT_ENCODING, value);
    }


    /**
     * The text is parsed by OXQCOptions.parseBoolean, whose XQueryException propagates.
     */
    public void setXMLParserDetectEncoding(String value) throws XQueryException {
        setXMLParserDetectEncoding(Boolean.valueOf(OXQCOptions.parseBoolean(value)));
    }


    public void setXMLParserValidating(Boolean value) {
        setValue(ValueKind.XML_PARSER_VALIDATING, value);
    }


    public void setValidating(String value) throws XQueryException {
        setXMLParserValidating(OXQCOptions.parseBoolean(value));
    }


    /**
     * Swaps the shared empty set for a HashSet on the first mark; marks are kept per context.
     */
    public void xqse_setVarInitialized(Variable var) {
        if(m_xqse_initializedVars.isEmpty())
            m_xqse_initializedVars = new HashSet<>();
        m_xqse_initializedVars.add(var);
    }


    /**
     * Checks this context, then each ancestor recursively, so a mark on a parent counts for its
     * children but not the other way round.
     */
    public boolean xqse_isVarInitialized(Variable var) {
        if (m_xqse_initializedVars.contains(var)) return true;
        if (m_parent != null) {
            return m_parent.xqse_isVarInitialized(var);
        } else {
            return false;
        }
    }


    /**
     * Iterates only this context's own marks, not inherited ones.
     */
    public Iterator xqse_getInitializedVars() {
        return m_xqse_initializedVars.iterator();
    }


    public void setDomPassthrough(boolean passthrough)  {
        m_valueMap.put(ValueKind.DOM_PASSTHROUGH, passthrough);
    }


    public void setDomUseFNT(boolean useFNT) {
        m_valueMap.put(ValueKind.DOM_USE_FNT, useFNT);
    }


    public void setGlobalVariableSubstitution(Substitution subst) {
        m_globalVarSubst = subst;
    }


    public Substitution getGlobalVariableSubstitution() {
        return m_globalVarSubst;
    }


    public OXQCConnection getXQConnection() {
        return (OXQCConnection) getValue(ValueKind.XQCONNECTION);
    }


    public void setXQConnection(OXQCConnection connection) {
        setValue(ValueKind.XQCONNECTION, connection);
    }


    public void setUndeclaredFunctionUse(boolean undecUse) {
        setValue(ValueKind.UNDECLARED_FUNCTION_USE , undecUse);
    }


    public boolean getUndeclaredFunctionUse() {
        final Boolean result = (Boolean) getValue(ValueKind.UNDECLARED_FUNCTION_USE);
        return result != null ? result : false;
    }


    public void setUndeclaredVariableUse(XQSequenceType typeDef) {
        setValue(ValueKind.UNDECLARED_VARIABLE_USE , typeDef);
    }


    public XQSequenceType getUndeclaredVariableUse() {
        return (XQSequenceType) getValue(ValueKind.UNDECLARED_VARIABLE_USE);
    }


    /**
     * Nearest non-null page manager on the chain, or null.
     */
    public PageManager getPageManager() {
        return (m_pageManager != null) ?
            m_pageManager : (m_parent != null) ? m_parent.getPageManager() : null;
    }


    public void setPageManager(PageManager pageManager) {
        m_pageManager = pageManager;
    }


    /**
     * Asks each context's resolver from this one up to the root and returns the first entity whose
     * data is non-null; an entity without data counts as unresolved and the search moves on.
     * Returns null when no level resolves it.
     */
    @Override
    public final OXQEntity resolveEntity(
        OXQEntityKind kind,
        OXQEntityLocator locator,
        OXQEntityResolverRequestOptions options,
        XQuerySourceLocation sourceLocation
    ) throws XQuerySystemException, XQueryEntityResolverException {

        // A null options argument is replaced by the default request options before any resolver
        // is called.
        if(options == null)
            options = XQueryEntityResolverRequestOptions.DEFAULT;

        try {
            Context context = this;
            do {
                // Resolving entity with the current entity resolver
                final OXQEntityResolver resolver = context.m_resolver;
                if(resolver != null) {
                    final OXQEntity entity = resolver.resolveEntity(kind, locator, options);
                    if(entity != null) {
                        final Object data = entity.getData();
                        if(data != null)
                            return entity;
                    }
                }

                // If current resolver could not resolve entity,
                // trying to resolve it using parent's resolver
                context = context.m_parent;
            } while(context != null);

            return null;

        } catch(final XQException ex) {
            // An XQueryException gets the caller's source location when one is given; system
            // exceptions are rethrown as they are and all other XQException failures are wrapped
            // in XQueryEntityResolverException.
            if(sourceLocation != null && ex instanceof XQueryException)
                ((XQueryException)ex).setSourceLocation(sourceLocation);

            if(ex instanceof XQuerySystemException)
                throw (XQuerySystemException)ex;
            throw new XQueryEntityResolverException(ex);

        } catch(IOException ex) {
            // An interrupted channel read becomes the runtime interrupt error at the source
            // location; other IO failures are wrapped.
            if(ex instanceof ClosedByInterruptException) {
                throw XQuerySystemException.RT_INTERRUPT.create(sourceLocation, ex);
            } else {
                throw new XQueryEntityResolverException(ex);
            }
        }
    }


    /**
     * Fixed to false in this class.
     */
    public boolean getFederationMode() {
        return false;
    }


    //
    // Base context
    //
    public static final Context staticContext = new Context(null, INIT_OPT_BASE_CONTEXT);

}
