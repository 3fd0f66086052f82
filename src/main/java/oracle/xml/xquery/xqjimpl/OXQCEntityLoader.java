package oracle.xml.xquery.xqjimpl;

import java.util.List;

import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLoader;
import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryRuntimeSystemException;
import oracle.xml.xquery.operators.LibraryModuleLoader;

/**
 * Loads library modules into a module loader ahead of the queries that import them, so they are
 * compiled once and shared by those queries.
 */
public class OXQCEntityLoader implements OXQEntityLoader {

    private final LibraryModuleLoader m_moduleLoader;

    public OXQCEntityLoader(final LibraryModuleLoader moduleLoader) {
        m_moduleLoader = moduleLoader;
    }

    public LibraryModuleLoader getModuleLoader() {
        return m_moduleLoader;
    }

    /**
     * Loads the modules of the namespace from the given locations. Only modules can be loaded at
     * this level.
     */
    public void load(final OXQEntityKind kind, final String namespace, final String... locations)
        throws XQException {
        // The arguments are validated before the kind, so a bad namespace or location is reported
        // even when the kind is not supported.
        final String ns = OXQCUtils.validateNamespaceURI(namespace);
        final List<String> uris = OXQCUtils.validateLocationURIs(locations, false);
        if (kind != OXQEntityKind.MODULE) {
            throw OXQCUtils.createXQException("XQJ-0789", String.valueOf(kind));
        }
        try {
            // Loading goes through the shared loader, so later queries that import this namespace
            // use the modules loaded here.
            m_moduleLoader.loadModules(new ImportDeclaration(ns, uris));
        } catch (XQueryException e) {
            throw OXQCUtils.createXQQueryException(e);
        }
    }

    /**
     * Removes the modules of the namespace, with the modules that depend on them.
     */
    public void unload(final OXQEntityKind kind, final String namespace) {
        if (kind != OXQEntityKind.MODULE) {
            // unload declares no XQException, so failures are reported as unchecked exceptions.
            throw new UnsupportedOperationException(String.valueOf(kind));
        }
        try {
            // The namespace is passed on as given; unlike in load, it is not validated here.
            m_moduleLoader.removeModules(namespace);
        } catch (XQueryException e) {
            throw new XQueryRuntimeSystemException(e);
        }
    }
}
