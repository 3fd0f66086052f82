/*
 * Loads schemas and library modules into an XDBC context. load validates the namespace and
 * location URIs, wraps them in one import declaration, then passes it to the context's schema
 * manager or imports each module that the context's module loader returns. Unloading is not
 * supported.
 */
package oracle.xml.xquery.xqjimpl;

import java.util.Collections;
import java.util.List;

import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.operators.LibraryModule;
import oracle.xml.xquery.operators.LibraryModuleLoader;
import oracle.xml.xquery.xdbc.Context;

/**
 * OXQCEntityLoader implementation for loading dynamic schemas and library modules.
 */
public final class OXQCContextEntityLoader extends OXQCEntityLoader {

    /**
     * Context that receives the loaded schemas and imported modules; its module loader is also
     * passed to the superclass.
     */
    private final Context m_context;

    /**
     * Create a new instance.
     *
     * @param context The context.
     */
    public OXQCContextEntityLoader(final Context context) {
        super(context.getOperatorManager().getModuleLoader());
        m_context = context;
    }

    @Override
    public void load(final OXQEntityKind kind, final String namespace, final String... locations)
        throws XQException {
        // validate target namespace
        final String ns = OXQCUtils.validateNamespaceURI(namespace);

        // validate location URIs
        final List<String> uris = OXQCUtils.validateLocationURIs(locations, false);

        final ImportDeclaration decl = new ImportDeclaration(ns, uris);

        // load using proper loader
        switch (kind) {
            case SCHEMA:
                // The schema manager gets a one-element list holding only this declaration.
                m_context.getSchemaManager().addSchema(Collections.singletonList(decl));
                break;
            case MODULE:
                final LibraryModuleLoader moduleLoader = m_context.getOperatorManager().getModuleLoader();
                
                // import every loaded module into the context
                for (LibraryModule module: moduleLoader.loadModules(decl)){
                    // One declaration may yield several modules, and each is imported into
                    // m_context.
                    LibraryModuleLoader.importModule(m_context, module);
                }
                break;
            default:
                // Any other kind fails with XQJ-0789, naming the kind.
                throw OXQCUtils.createXQException("XQJ-0789", String.valueOf(kind));
        }
    }

    @Override
    public void unload(final OXQEntityKind kind, final String namespace) {
        // Always throws, whatever the kind or namespace.
        throw new UnsupportedOperationException();
    }
}
