package oracle.xml.xquery.operators;

import java.io.IOException;
import java.nio.channels.ClosedByInterruptException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.parser.DeclarationDependencyChecker;
import oracle.xml.xquery.compiler.parser.XQueryCompiler;
import oracle.xml.xquery.compiler.parser.XQueryCompilerBase;
import oracle.xml.xquery.compiler.parser.XQueryParserBase;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolver;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.schema.SchemaLoader;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.ObjectIterator;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;
import oracle.xml.xquery.xqjimpl.OXQCConnection;
import oracle.xml.xquery.xqjimpl.OXQCStaticContext;

/**
 * Loader and indexer of library modules.
 * <p>
 * All operations are thread-safe.
 */
public final class LibraryModuleLoader {
    private final XDBCConnection m_connection;
    private final SchemaLoader m_schemaLoader;

    private final Map<String, List<LibraryModule>> m_namespaceOnlyIndex;
    private final Map<String, LibraryModule> m_locationIndex;

    /**
     * Non-null while a loading {@link Session session} is in progress.
     */
    private Session m_session;


    public LibraryModuleLoader(XDBCConnection connection, SchemaLoader schemaLoader) {
        assert connection != null;
        assert schemaLoader != null;
        m_connection = connection;
        m_schemaLoader = schemaLoader;

        m_namespaceOnlyIndex = new HashMap<String, List<LibraryModule>>();
        m_locationIndex = new HashMap<String, LibraryModule>();
    }


    /**
     * Loads modules based on the specified <b>import module</b> declaration.
     * <p>
     * Modules already present in the index are reused; the others are loaded
     * and added to the index.
     *
     * @param decl              <b>import module</b> declaration
     * @return                  modules matching the declaration
     * @throws XQueryException  when one of the target locations cannot be found,
     *                          or while finalizing the load (e.g. invariants violated)
     */
    public List<LibraryModule> loadModules(ImportDeclaration decl) throws XQueryException {
        String namespaceURI = decl.getNamespace();
        List<String> locations = decl.getLocations();

        synchronized (this) {
            // An import with no locations is resolved by namespace alone and cached per namespace;
            // a namespace with no entry triggers a load, while a cached list is returned as is.
            if (locations.isEmpty()) {
                // load the modules of the namespace unless they are already indexed
                List<LibraryModule> previouslyLoadedModules = m_namespaceOnlyIndex.get(namespaceURI);
                if (previouslyLoadedModules == null) {
                    return m_session == null ? loadModulesNewSession(namespaceURI, locations)
                                             : loadModulesExistingSession(namespaceURI, locations);
                }
                return previouslyLoadedModules;
            }

            List<LibraryModule> previouslyLoadedModules = new ArrayList<LibraryModule>(locations.size());
            List<String> unloadedLocations = new ArrayList<String>(locations.size());

            // for imports with non-empty locations, resolve the modules individually
            // location URIs cannot contain a fragment part
            for (String location : locations) {
                // A location with a fragment is reported as not found before any index lookup, so
                // it can never match a cached entry.
                if (AnyURI.hasFragment(location)) {
                    throw XQueryStaticException.LIBRARY_MODULE_NOT_FOUND.create(
                            new XQueryEntityLocator(namespaceURI, location), "");
                }

                LibraryModule module = m_locationIndex.get(location);
                if (module != null) {
                    previouslyLoadedModules.add(module);
                } else {
                    unloadedLocations.add(location);
                }
            }

            // Only locations missing from the global index are loaded; the result keeps indexed
            // modules first, then newly loaded ones, not the declaration's order.
            if (!unloadedLocations.isEmpty()) {
                previouslyLoadedModules.addAll(
                        m_session == null ? loadModulesNewSession(namespaceURI, unloadedLocations)
                                          : loadModulesExistingSession(namespaceURI, unloadedLocations));
            }
            return previouslyLoadedModules;
        }
    }

    /**
     * Loads modules in a new {@link Session session}, finalizes their
     * compilation and adds the modules of the session to the global index.
     */
    private List<LibraryModule> loadModulesNewSession(final String namespaceURI,
                                                      final List<String> locations)
            throws XQueryException {

        // Only one session exists at a time; nested imports reached while it runs see a non-null
        // m_session and go through loadModulesExistingSession, so the global index is updated
        // once, after the whole import graph has compiled.
        m_session = new Session();

        try {
            List<LibraryModule> modules = m_session.loadModules(namespaceURI, locations);
            // close() runs before the session's modules are copied into the global index, so if
            // finalization throws, no partly compiled module becomes visible to later imports.
            m_session.close();
            m_namespaceOnlyIndex.putAll(m_session.m_inProcessNamespaceOnlyModules);
            m_locationIndex.putAll(m_session.m_inProcessLocationModules);
            return modules;
        } finally {
            // Cleared even on failure, so the next top-level import starts a fresh session instead
            // of reusing one left half-loaded.
            m_session = null;
        }
    }

    /**
     * Loads the modules which have not already been loaded in this
     * {@link Session session}. Does not add modules to the global index, as
     * it assumes that the index is only updated from {@link #loadModulesNewSession this}.
     */
    private List<LibraryModule> loadModulesExistingSession(final String namespaceURI,
                                                           final List<String> locations)
            throws XQueryException {

        // Modules registered earlier in this session are reused, which ends recursion when modules
        // import each other cyclically.
        if (locations.isEmpty()) {
            List<LibraryModule> modules = m_session.m_inProcessNamespaceOnlyModules.get(namespaceURI);
            if (modules == null) {
                modules = m_session.loadModules(namespaceURI, locations);
            }
            return modules;
        }

        List<LibraryModule> previouslyLoadedModules = new ArrayList<LibraryModule>(locations.size());
        List<String> unloadedLocations = new ArrayList<String>(locations.size());

        // for imports with non-empty locations, resolve the modules individually
        for (String location : locations) {
            LibraryModule module = m_session.m_inProcessLocationModules.get(location);
            if (module != null) {
                previouslyLoadedModules.add(module);
            } else {
                unloadedLocations.add(location);
            }
        }

        if (!unloadedLocations.isEmpty()) {
            previouslyLoadedModules.addAll(
                    m_session.loadModules(namespaceURI, unloadedLocations));
        }
        return previouslyLoadedModules;
    }


    /**
     * Returns the set of indexed modules.
     * <p>
     * The returned set is a snapshot of the index.
     *
     * @return  indexed modules
     */
    public Set<LibraryModule> listModules() {
        // Built as a set because a module resolved by namespace and given a system id appears in
        // both indexes.
        Set<LibraryModule> indexedModules = new HashSet<LibraryModule>();
        
        synchronized (this) {
            for (List<LibraryModule> modules : m_namespaceOnlyIndex.values()) {
                indexedModules.addAll(modules);
            }
            indexedModules.addAll(m_locationIndex.values());
        }
        
        return indexedModules;
    }

    /**
     * Returns the set of namespaces that have been loaded by some module.
     *
     * @return  target namespaces of indexed modules
     */
    public Set<String> listModuleNamespaces() {
        Set<String> indexedNamespaces = new HashSet<String>();

        synchronized (this) {
            indexedNamespaces.addAll(m_namespaceOnlyIndex.keySet());
            // Namespaces of location-indexed modules are added here since they may not have a
            // namespace-only entry.
            for (LibraryModule module : m_locationIndex.values()) {
                indexedNamespaces.add(module.getLocator().getNamespace());
            }
        }

        return indexedNamespaces;
    }


    /**
     * Removes modules with the specified namespace, along with any module
     * that directly or transitively depends on them.
     *
     * @param moduleNamespaceURI  target namespace of modules to remove
     */
    public void removeModules(final String moduleNamespaceURI) throws XQueryException {
        synchronized (this) {
            selectAndDeleteAllModules(new LibraryModuleTest() {
                @Override
                public boolean matches(LibraryModule module) {
                    return module.getLocator().getNamespace().equals(moduleNamespaceURI);
                }
            });
        }
    }

    /**
     * Removes modules which import the schema with the specified namespace, along
     * with any module that directly or transitively depends on them.
     *
     * @param schemaNamespaceURI  namespace of the updated schema
     */
    public void removeModulesDependingOnSchema(final String schemaNamespaceURI)
            throws XQueryException {

        synchronized (this) {
            selectAndDeleteAllModules(new LibraryModuleTest() {
                @Override
                public boolean matches(LibraryModule module) {
                    if (!(module instanceof UserLibraryModule)) {
                        return false;
                    }

                    return ((UserLibraryModule) module).getProlog()
                            .getImportedSchemas().contains(schemaNamespaceURI);
                }
            });
        }
    }


    public SchemaLoader getSchemaLoader() {
        return m_schemaLoader;
    }

    public XDBCConnection getConnection() {
        return m_connection;
    }


    /**
     * Removes all modules that match the specified test or directly or
     * transitively depend on them.
     */
    private void selectAndDeleteAllModules(LibraryModuleTest test) {
        // identify modules that match the specified test
        Set<LibraryModule> unloadedModules = selectModules(test);

        // Matching modules are deleted before dependents are searched; deleteModulesDependingOn
        // then grows the same set it was handed.
        deleteModules(unloadedModules);
        deleteModulesDependingOn(unloadedModules);
    }

    private Set<LibraryModule> selectModules(LibraryModuleTest test) {
        Set<LibraryModule> unloadedModules = new HashSet<LibraryModule>();

        // Only user-defined modules are offered to the test; any other module is never selected
        // directly, though it can still be removed as a dependent.
        for (List<LibraryModule> modules : m_namespaceOnlyIndex.values()) {
            for (LibraryModule module : modules) {
                if (module instanceof UserLibraryModule) {
                    UserLibraryModule didModule = (UserLibraryModule) module;
                    if (test.matches(didModule)) {
                        unloadedModules.add(didModule);
                    }
                }
            }
        }
        for (LibraryModule module : m_locationIndex.values()) {
            if (module instanceof UserLibraryModule) {
                UserLibraryModule didModule = (UserLibraryModule) module;
                if (test.matches(didModule)) {
                    unloadedModules.add(didModule);
                }
            }
        }

        return unloadedModules;
    }

    private void deleteModules(Set<LibraryModule> unloadedModules) {
        if (unloadedModules.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<String, List<LibraryModule>>> outerIt =
            m_namespaceOnlyIndex.entrySet().iterator();
        while (outerIt.hasNext()) {
            List<LibraryModule> modules = outerIt.next().getValue();
            Iterator<LibraryModule> innerIt = modules.iterator();
            while (innerIt.hasNext()) {
                if (unloadedModules.contains(innerIt.next())) {
                    innerIt.remove();
                }
            }
            // An emptied namespace list is dropped so a later namespace-only import loads again
            // instead of returning an empty cached list.
            if (modules.isEmpty()) {
                outerIt.remove();
            }
        }

        Iterator<Map.Entry<String, LibraryModule>> it = m_locationIndex.entrySet().iterator();
        while (it.hasNext()) {
            if (unloadedModules.contains(it.next().getValue())) {
                it.remove();
            }
        }
    }

    private void deleteModulesDependingOn(Set<LibraryModule> unloadedModules) {
        if (unloadedModules.isEmpty()) {
            return;
        }

        boolean repeat;
        // Runs to a fixed point: each pass removes modules depending on anything in the set and
        // adds them to it, so a chain A imports B imports C is fully removed after at most as many
        // passes as its length plus one.
        do {
            repeat = false;

            Iterator<Map.Entry<String, List<LibraryModule>>> outerIt =
                m_namespaceOnlyIndex.entrySet().iterator();
            while (outerIt.hasNext()) {
                List<LibraryModule> modules = outerIt.next().getValue();
                Iterator<LibraryModule> innerIt = modules.iterator();
                while (innerIt.hasNext()) {
                    LibraryModule module = innerIt.next();
                    if (CollectionTools.containsAny(module.getProlog().getDependentModules(false),
                            unloadedModules)) {
                        innerIt.remove();
                        unloadedModules.add(module);
                        repeat = true;
                    }
                }
                // Same rule as deleteModules: an emptied namespace entry must not stay cached.
                if (modules.isEmpty()) {
                    outerIt.remove();
                }
            }

            Iterator<Map.Entry<String, LibraryModule>> it = m_locationIndex.entrySet().iterator();
            while (it.hasNext()) {
                LibraryModule module = it.next().getValue();
                if (CollectionTools.containsAny(module.getProlog().getDependentModules(false),
                        unloadedModules)) {
                    it.remove();
                    unloadedModules.add(module);
                    repeat = true;
                }
            }
        } while (repeat);
    }

    /**
     * Instances of this interface are used to select modules which will
     * be unloaded, along with any modules that directly or transitively
     * depend on them.
     */
    static interface LibraryModuleTest {
        boolean matches(LibraryModule module);
    }


    /**
     * Represents a compilation session of one or more library modules.
     */
    private final class Session {
        private final XQueryEntityResolver m_resolver;

        /**
         * Temporary index of namespace-only modules created during the load of
         * the current {@link #loadModules request}.
         */
        private final Map<String, List<LibraryModule>> m_inProcessNamespaceOnlyModules;

        /**
         * Temporary index of location-based modules created during the load of
         * incoming request. Includes modules loaded in the context of an
         * incoming location-based library module import.
         */
        private final Map<String, LibraryModule> m_inProcessLocationModules;

        /**
         * {@link UserLibraryModule User-defined modules} loaded in this session,
         * paired with their compiler results.
         */
        private final List<Pair<UserLibraryModule, XQueryCompilerBase.Result>> m_srcModules;


        public Session() {
            m_resolver = m_schemaLoader.getResolverProvider();
            m_inProcessNamespaceOnlyModules = new HashMap<String, List<LibraryModule>>();
            m_inProcessLocationModules = new HashMap<String, LibraryModule>();
            m_srcModules = new ArrayList<Pair<UserLibraryModule, XQueryCompilerBase.Result>>();
        }


        /**
         * Loads modules from the target resources of the given import.
         * <p>
         * Locations are assumed to have been checked for an URI fragment.
         *
         * @param namespaceURI  target namespace URI
         * @param locations     target module locations
         * @return              modules loaded in this session
         * @throws XQueryException  when one of the module targets cannot be found.
         */
        private List<LibraryModule> loadModules(String namespaceURI, List<String> locations)
                throws XQueryException {

            List<LibraryModule> modules = new ArrayList<LibraryModule>();

            if (locations.isEmpty()) {
                // With no system id the resolver may return several modules for one namespace;
                // each unnested entity becomes its own module.
                XQueryEntityLocator locator = new XQueryEntityLocator(namespaceURI, null);
                OXQEntity resolvedEntity = resolveModule(locator);
                try {
                    OXQEntity unnestedEntity;
                    ObjectIterator it = XQueryEntityResolverTools.unnest(resolvedEntity);
                    while ((unnestedEntity = (OXQEntity) it.next()) != null) {
                        modules.add(processModuleContent(locator, unnestedEntity));
                    }
                } catch (XQueryException e) {
                    // Exceptions already in the XQuery hierarchy pass through unchanged; other XQJ
                    // errors are reported as an invalid module.
                    throw e;
                } catch (XQException e) {
                    throw XQueryStaticException.INVALID_LIBRARY_MODULE.create(e,
                            locator, XQueryException.getMainMessage(e));
                } finally {
                    // Resources of the resolved entity are released even when processing a nested
                    // module fails.
                    XQueryEntityResolverTools.closeResources(resolvedEntity);
                }
            } else {
                for (String systemId : locations) {
                    // first resolve and load the module target document and
                    // then create a locator including the import target namespace
                    OXQEntity resolvedEntity = resolveModule(
                            new XQueryEntityLocator(null, systemId));
                    try {
                        XQueryEntityLocator locator =
                                new XQueryEntityLocator(namespaceURI, systemId);

                        OXQEntity unnestedEntity;
                        ObjectIterator IterateObject =
                                XQueryEntityResolverTools.unnest(resolvedEntity);
                        try {
                            // Only the first unnested entity is used for a location; an empty
                            // result is an invalid module.
                            unnestedEntity = (OXQEntity) IterateObject.next();
                        } catch (XQuerySystemException e) {
                            // System exceptions, such as interruption, propagate unwrapped rather
                            // than as a static error.
                            throw e;
                        } catch (XQException e) {
                            throw XQueryStaticException.INVALID_LIBRARY_MODULE.create(e,
                                    locator, XQueryException.getMainMessage(e));
                        }

                        if (unnestedEntity != null) {
                            modules.add(processModuleContent(locator, unnestedEntity));
                        } else {
                            throw XQueryStaticException.INVALID_LIBRARY_MODULE.create(locator, "");
                        }
                    } finally {
                        XQueryEntityResolverTools.closeResources(resolvedEntity);
                    }
                }
            }

            return modules;
        }

        /**
         * Parses and compiles a resolved module and registers it in this session.
         * <p>
         * Note: Recursion occurs between this method and
         * {@link #loadModules(String, List)}.
         */
        private LibraryModule processModuleContent(XQueryEntityLocator locator, OXQEntity entity)
                throws XQueryException {

            // register the module in this session, before recursively calling loadModules
            // for modules with no source location, consider their target namespace
            // or base-uri prolog declaration the "actual" location
            boolean byNamespace = (locator.getSystemId() == null);

            Object entityData = entity.getData();
            if (entityData instanceof LibraryModule) {
                LibraryModule module = (LibraryModule) entityData;
                XQueryEntityLocator mdLocator = module.getLocator();
                // A precompiled module is accepted only if its own locator equals the one
                // requested, namespace and system id alike.
                if (!mdLocator.equals(locator)) {
                    throw XQueryStaticException.INVALID_LIBRARY_MODULE.create(locator, "");
                }
                registerInProcessModule(mdLocator, module, byNamespace);
                return module;
            }

            // no pre-compiled data are provided, or these data are user-defined
            final Context moduleContext;
            XQueryCompilerBase.Result compilerResult = null;
            if (entityData instanceof XQueryCompilerBase.Result) {
                compilerResult = (XQueryCompilerBase.Result) entityData;
                moduleContext = compilerResult.getContext();
            } else {
                // initialize a new context
                // a provider may additionally specify a static context

                OXQCStaticContext xqCtx = getXQContext(entity, locator);
                moduleContext = m_connection.createModuleContext(entity, xqCtx,
                        locator.getSystemId(), LibraryModuleLoader.this);
            }

            // For a namespace-only import, the module's base URI becomes its system id, so it is
            // also indexed by location.
            if (byNamespace && moduleContext.getBaseURIEntity() != null) {
                locator = new XQueryEntityLocator(locator.getNamespace(),
                                    moduleContext.getBaseURIEntity().toString());
            }

            UserLibraryModule module = new UserLibraryModule(locator, moduleContext);
            moduleContext.setModule(module);

            // register the module before parsing and compilation to support recursive imports
            registerInProcessModule(locator, module, byNamespace);

            if (compilerResult == null) {
                compilerResult = compileModule(locator, entity, moduleContext);
            }
            // A supplied compiler result is checked exactly like one compiled here.
            checkCompilerResult(locator, compilerResult);

            module.add(compilerResult);
            module.setLoaded(true);

            m_srcModules.add(Pair.of(module, compilerResult));

            return module;
        }

        /**
         * Returns the static context specified by the module provider, or else
         * the module static context of the connection, if any.
         */
        private OXQCStaticContext getXQContext(OXQEntity entity, XQueryEntityLocator locator)
                throws XQueryException {

            // The provider may pass the static context as a property; anything of another type is
            // rejected, and when it is absent the connection's module static context is used.
            Object property = entity.getProperty(OXQEntity.PROPERTY_MODULE_STATIC_CONTEXT);
            if (property == null) {
                OXQCConnection xqCon = m_connection.getContext().getXQConnection();
                if (xqCon != null) {
                    try {
                        return (OXQCStaticContext) xqCon.getModuleStaticContext(false);
                    } catch (XQuerySystemException e) {
                        throw e;
                    } catch (XQException e) {
                        throw XQueryStaticException.INVALID_LIBRARY_MODULE.create(e, locator,
                                XQueryException.getMainMessage(e));
                    }
                }
            } else if (property instanceof OXQCStaticContext) {
                return (OXQCStaticContext) property;
            } else {
                throw XQueryStaticException.INVALID_LIBRARY_MODULE.create(locator,
                        property.getClass().getName());
            }

            // Null here means no static context was given by the provider or by the connection.
            return null; // no application static context
        }
        
        /**
         * Resolves the module with the specified locator using this session's
         * entity resolver.
         *
         * @param locator  identifies the target module
         * @return          target module
         * @throws XQueryException  when the target module could not be resolved
         */
        private OXQEntity resolveModule(XQueryEntityLocator locator) throws XQueryException {
            try {
                OXQEntity result = m_resolver.resolveEntity(OXQEntityKind.MODULE,
                                                            locator, null, null);
                if (result == null) {
                    // A null result from the resolver counts as not found, the same as a resolver
                    // exception.
                    throw XQueryStaticException.LIBRARY_MODULE_NOT_FOUND.create(locator, "");
                }
                return result;
            } catch (XQueryEntityResolverException e) {
                Throwable error = e.getCause();
                throw XQueryStaticException.LIBRARY_MODULE_NOT_FOUND.create(error,
                        locator, XQueryException.getMainMessage(error));
            }
        }

        /**
         * Parses and compiles the specified entity.
         *
         * @param entity         entity to compile
         * @param moduleContext  compilation static context
         * @return               compiler result
         * @throws XQueryStaticException  when compilation fails due to a syntax error
         * @throws XQueryException        when processing cannot continue normally,
         *                                e.g. due to an application error
         */
        private XQueryCompilerBase.Result compileModule(OXQEntityLocator locator, OXQEntity entity,
                                     Context moduleContext) throws XQueryException {

            final XQueryParserBase query;
            try {
                query = XQueryParserBase.create(entity, moduleContext);
            } catch (ClosedByInterruptException e) {
                throw XQuerySystemException.RT_INTERRUPT.create(e);
            } catch (IOException e) {
                throw XQueryStaticException.LIBRARY_MODULE_NOT_FOUND.create(e,
                        locator, e.toString());
            } catch (XQuerySystemException e) {
                throw e;
            } catch (XQueryException e) {
                throw XQueryStaticException.INVALID_LIBRARY_MODULE.create(e,
                        locator, e.getMainMessage());
            }

            XQueryParserBase.Result parserResult = query.parseQuery();
            if (parserResult.getAST() == null
                    || parserResult.getErrorCount() > 0) {
                throw XQueryStaticException.INVALID_LIBRARY_MODULE.create(locator, "");
            }
            return new XQueryCompiler(parserResult).compileQuery();
        }

        private void checkCompilerResult(OXQEntityLocator locator, XQueryCompilerBase.Result compilerResult)
                throws XQueryException {

            if (compilerResult.getErrorCount() > 0) {
                throw XQueryStaticException.INVALID_LIBRARY_MODULE.create(locator, "");
            }
            String moduleNamespaceURI = compilerResult.getModuleNamespaceURI();
            // A library module must declare a module namespace and have no query body; a main
            // module fails here.
            if (moduleNamespaceURI == null || compilerResult.getExpression() != null) {
                throw XQueryStaticException.INVALID_LIBRARY_MODULE.create(locator, "");
            }
            // A module whose declared namespace differs from the import's namespace is treated as
            // not found, not as invalid.
            if (!locator.getNamespace().equals(moduleNamespaceURI)) {
                throw XQueryStaticException.LIBRARY_MODULE_NOT_FOUND.create(locator, "");
            }
        }


        private void registerInProcessModule(OXQEntityLocator locator,
                                             LibraryModule module,
                                             boolean byNamespace) {
            if (byNamespace) {
                String namespaceURI = locator.getNamespace();
                List<LibraryModule> modules =
                        m_inProcessNamespaceOnlyModules.get(namespaceURI);
                if (modules == null) {
                    modules = new ArrayList<LibraryModule>(4);
                    m_inProcessNamespaceOnlyModules.put(namespaceURI, modules);
                }
                modules.add(module);
            }
            // Any module with a system id, including a namespace import that took its base URI, is
            // also indexed by location.
            String systemId = locator.getSystemId();
            if (systemId != null) {
                m_inProcessLocationModules.put(systemId, module);
            }
        }


        /**
         * Finalizes the compilation of the user-defined modules loaded in this
         * session, including module imports, type checking & instruction code
         * generation.
         *
         * @throws XQueryStaticException  when a static error is discovered
         *                                during this procedure
         * @throws XQueryException        when processing cannot continue normally,
         *                                e.g. due to an application error
         */
        private void close() throws XQueryException {
            // cyclic global variable declarations are detected after the
            // dependency analysis is performed for all modules

            DeclarationDependencyChecker cycleDetector =
                    DeclarationDependencyChecker.createGlobalVariableDependencyChecker();
            // One builder and one cycle detector serve every module of the session, so variable
            // cycles spanning modules can be found.
            ModuleBuilder moduleBuilder = new ModuleBuilder(
                    m_connection.getConnectionMode(),
                    m_connection.getTypeChecker(),
                    null);

            // import the modules already loaded in this session into the contexts
            // of the loaded modules and perform phase-1 prolog compilation
            for (Pair<UserLibraryModule, XQueryCompilerBase.Result> modulePair : m_srcModules) {
                XQueryCompilerBase.Result importerCompilerResult = modulePair.second();

                // update the module's import dependencies in this session
                for (Pair dependentModule :
                        importerCompilerResult.getModuleImports()) {

                    LibraryModule importedModule = (LibraryModule) dependentModule.second();

                    try {
                        importModule(importerCompilerResult.getContext(), importedModule);
                    } catch (XQueryException e) {
                        // The error is tagged with the position of the import statement in the
                        // importing module.
                        e.setSourceLocation((XQuerySourceLocation) dependentModule.first());
                        throw e;
                    }
                }

                // Run phase 1 of the prolog compilation for this module
                compilePrologPhase1(moduleBuilder, modulePair.first(), cycleDetector);
            }

            // Checked again after all modules so cycles that span modules are caught.
            cycleDetector.checkCycle();

            // perform phase 2 of the prolog compilation
            for (Pair<UserLibraryModule, XQueryCompilerBase.Result> mp : m_srcModules) {
                UserProlog prolog = mp.first().getProlog();
                moduleBuilder.typeCheckGlobalVariables(prolog);                
                moduleBuilder.typeCheckFunctions(prolog);

                // skip optimization and code generation in processing mode 2
                if (prolog.getContext().getProcessingMode() == 2) {
                    continue;
                }

                moduleBuilder.optimizeFunctions(prolog);
                moduleBuilder.instructionGenFunctions(prolog);
            }
        }
    }


    /**
     * Performs the first phase of the compilation of the given library module's
     * prolog: normalization and semantic checks of its global variables and
     * functions, followed by a cycle check.
     *
     * @param checker  declaration dependency checker
     */
    public void compilePrologPhase1(ModuleBuilder builder, UserLibraryModule module,
                                    DeclarationDependencyChecker checker)
            throws XQueryException {

        UserProlog prolog = module.getProlog();

        builder.normalizeGlobalVariables(prolog);
        builder.normalizeFunctions(prolog);

        builder.semanticCheckGlobalVariables(prolog, checker);
        builder.semanticCheckFunctions(prolog, checker);

        // Detects cycles among declarations seen so far; the checker keeps state across modules
        // when shared.
        checker.checkCycle();
    }

    /**
     * Makes the public functions and public variables of the specified module
     * available in the given context.
     *
     * @param cctx    destination context
     * @param module  imported module
     */
    public static void importModule(Context cctx, LibraryModule module)
            throws XQueryException {

        importModuleFunctions(cctx, module);
        importModuleVariables(cctx, module);
    }

    public static void importModuleFunctions(Context cctx, LibraryModule module)
            throws XQueryException {

        OperatorManager opman = cctx.getOperatorManager();

        // Only public functions and variables become visible to the importer; private ones stay
        // local to the module.
        for (Operator op : module.getProlog().getOperators()) {
            if (op.isPublic()) {
                opman.addOperator(op);
            }
        }
    }

    public static void importModuleVariables(Context cctx, LibraryModule module)
            throws XQueryException {

        for (Variable var : module.getProlog().getVariables()) {
            if (var.isPublic()) {
                cctx.addVariable(var);
            }
        }
    }
}
