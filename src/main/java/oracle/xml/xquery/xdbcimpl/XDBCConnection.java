/*
 * Builds an XQuery connection from a Properties object by reading its flags into final fields and
 * into a ConnectionContext, then prepares statements whose contexts are children of that
 * connection context. Each statement context either gets its own schema loader and module loader
 * pair or, under import sharing, reuses the module loader held by one shared entity loader.
 * Statement and module contexts are configured in a fixed order: the optional static context is
 * applied first, then the base URI, then the query language taken from the entity's media type.
 * The class also converts between XQuery and XQueryX, hands out entity loaders by scope, builds
 * resolver factories and lazily creates one process-wide timer.
 */
package oracle.xml.xquery.xdbcimpl;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Timer;

import javax.activation.MimeTypeParseException;

import oracle.xml.scalable.PageManager;

import oracle.xml.xquery.OXQCompositeResolverFactory;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverFactory;
import oracle.xml.xquery.OXQFileResolverFactory;
import oracle.xml.xquery.OXQHttpResolverFactory;
import oracle.xml.xquery.OXQJavaResolverFactory;
import oracle.xml.xquery.compiler.ConstructionMode;
import oracle.xml.xquery.compiler.CopyNamespacesMode;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.compiler.TypeCheckerImpl;
import oracle.xml.xquery.compiler.parser.XQueryGenerator;
import oracle.xml.xquery.compiler.parser.XQueryXGenerator;
import oracle.xml.xquery.context.ThreadingExtension;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.LibraryModuleLoader;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.concurrent.ThreadPoolTaskExecutor;
import oracle.xml.xquery.runtime.sequences.Doc;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.schema.SchemaLoader;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.util.MediaType;
import oracle.xml.xquery.xdbc.Connection;
import oracle.xml.xquery.xdbc.ConnectionContext;
import oracle.xml.xquery.xdbc.ConnectionMode;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbc.XQSEStatement;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCCompositeResolverFactory;
import oracle.xml.xquery.xqjimpl.OXQCContextEntityLoader;
import oracle.xml.xquery.xqjimpl.OXQCDataFactory;
import oracle.xml.xquery.xqjimpl.OXQCEntityLoader;
import oracle.xml.xquery.xqjimpl.OXQCFileResolverFactory;
import oracle.xml.xquery.xqjimpl.OXQCHttpResolverFactory;
import oracle.xml.xquery.xqjimpl.OXQCJavaResolverFactory;
import oracle.xml.xquery.xqjimpl.OXQCStaticContext;

public final class XDBCConnection implements Connection {

  /**
   * Created on first use inside the synchronized getTimer, so every connection in the process
   * shares this one instance.
   */
  private static Timer TIMER;

  /**
   * When true, all statements of this connection load modules through the single loader owned by
   * the shared statement entity loader instead of building a loader each.
   */
  private final boolean m_importSharing;
  /**
   * Holds the negation of the pessimistic flag, so a missing property or any value other than
   * "true" (case ignored) gives optimistic checking.
   */
  private final boolean m_optimisticTypeChecking;
  private final ConnectionMode m_connectionMode;
  private final boolean m_preserveCompilerArtifacts;

  private final OXQCContextEntityLoader m_connectionEntityLoader;
  private final OXQCEntityLoader m_sharedStatementEntityLoader;
  private final ConnectionContext m_context;

  public XDBCConnection() throws XQueryException {
    this(null, null);
  }

  public XDBCConnection(Properties properties) throws XQueryException {
    this(null, properties);
  }

  /**
   * A null properties object leaves every boolean flag false and the mode CORE, because each fetch
   * helper treats null properties like a missing key.
   */
  public XDBCConnection(Context fallbackContext, Properties properties) throws XQueryException {

    if (fallbackContext == null)
      fallbackContext = Context.staticContext;

    m_importSharing =
        fetchBoolean(properties, "http://xmlns.oracle.com/xdk/xquery/import-sharing");

    m_optimisticTypeChecking =
        ! fetchBoolean(properties, "http://xmlns.oracle.com/xdk/xquery/pessimistic-type-checking");

    // Enum.valueOf needs the exact constant name, so an unknown value makes this constructor throw
    // IllegalArgumentException; an absent key falls back to CORE.
    m_connectionMode =
        fetchEnum(
            properties, "http://xmlns.oracle.com/xdk/xquery/connection-mode",
            ConnectionMode.class, ConnectionMode.CORE);

    m_preserveCompilerArtifacts =
      fetchBoolean(properties, "http://xmlns.oracle.com/xdk/xquery/preserve-compiler-artifacts");

    SchemaLoader schemaLoader = new SchemaLoader();
    LibraryModuleLoader moduleLoader = createModuleLoader(schemaLoader);
    // The schema loader is created before the context but needs that context as its resolver
    // provider, so the link is made on the next line, after the context exists.
    ConnectionContext ctx = new ConnectionContext(this, fallbackContext, moduleLoader);
    schemaLoader.setResolverProvider(ctx);

    ctx.setDebuggerMode(
        fetchBoolean(properties, "http://xmlns.oracle.com/xdk/xquery/debug-mode"));
    ctx.setUseExternalStorage(
        fetchBoolean(properties, "http://xmlns.oracle.com/xdk/xquery/use-external-storage"));
    // With external storage, stored sequences are kept in binary stores in the temporary directory.
    if (ctx.isUseExternalStorage()) {
      ctx.setPageManager(new PageManager());
    }
    if (fetchBoolean(properties, "http://xmlns.oracle.com/xdk/xquery/langfeature-scripting-extension")) {
      ctx.setLanguageProfile(LanguageProfile.SCRIPTING_EXTENSION);
    }
    // Applied only when the key is present, so an absent key leaves the context's own default in
    // place; the other flags here are always written, as false when absent.
    Boolean dompt = fetchBooleanIfExists(properties, "http://xmlns.oracle.com/xdk/xquery/dom-pass-through");
    if (dompt != null) {
      ctx.setDomPassthrough(dompt);
    }
    // Federation mode forces these construction and copy-namespaces modes regardless of any other
    // property.
    if (m_connectionMode == ConnectionMode.FEDERATION) {
      ctx.setConstructionMode(ConstructionMode.X_PRESERVE_FULL);
      ctx.setCopyNamespacesMode(CopyNamespacesMode.PRESERVE_NO_INHERIT);
    }
    ctx.setEnableAsync(
        fetchBoolean(properties, "http://xmlns.oracle.com/xdk/xquery/enable-async"));
    // Asynchronous operators schedule their tasks on the thread management of the extension.
    if (ctx.getEnableAsync()) {
      ctx.setProductExtension(new ThreadingExtension(new ThreadPoolTaskExecutor()));
    }
    ctx.setEnableUpdates(
        fetchBoolean(properties, "http://xmlns.oracle.com/xdk/xquery/enable-updates"));
    ctx.setEnableNonXDMUpdates(
        fetchBoolean(properties, "http://xmlns.oracle.com/xdk/xquery/enable-non-xdm-updates"));
    ctx.setRelaxXQUFChecks(
        fetchBoolean(properties, "http://xmlns.oracle.com/xdk/xquery/xquf-stream-put"));

    OXQCContextEntityLoader connectionEntityLoader = new OXQCContextEntityLoader(ctx);

    OXQCEntityLoader sharedStatementEntityLoader = null;
    if (m_importSharing) {
      // The shared loader gets its own schema loader, resolving through the connection context,
      // since no single statement context outlives the others.
      SchemaLoader sschemaLoader = new SchemaLoader();
      sschemaLoader.setResolverProvider(ctx);
      sharedStatementEntityLoader = new OXQCEntityLoader(createModuleLoader(sschemaLoader));
    }

    // The fields are assigned only once every step above has succeeded.
    m_connectionEntityLoader = connectionEntityLoader;
    m_sharedStatementEntityLoader = sharedStatementEntityLoader;
    m_context = ctx;
  }

  @Override
  public void setEntityResolver(OXQEntityResolver er) {
    m_context.setEntityResolver(er);
  }

  @Override
  public OXQEntityResolver getEntityResolver() {
    return m_context.getEntityResolver();
  }

  @Override
  public ConnectionContext getContext() {
    return m_context;
  }

  @Override
  public PreparedStatement prepareStatement(String xq) throws XQueryException {
    OXQEntity entity = new OXQEntity(xq);
    return prepareStatement(entity);
  }

  @Override
  public PreparedStatement prepareStatement(OXQEntity entity) throws XQueryException {
    return prepareStatement(entity, createStatementContext(entity, null));
  }

  public PreparedStatement prepareStatement(OXQEntity entity, Context context)
      throws XQueryException {
    // Statements for which isUVM is true are wrapped in an XQSEStatementImpl; all others are
    // returned as built.
    final XQueryPreparedStatementImpl xqueryStmt = new XQueryPreparedStatementImpl(this, context, entity);
    return xqueryStmt.isUVM() ? new XQSEStatementImpl(xqueryStmt) : xqueryStmt;
  }

  @Override
  public XQSEStatement prepareXQSEStatement(String xq) throws XQueryException {
    OXQEntity entity = new OXQEntity(xq);
    return prepareXQSEStatement(entity);
  }

  @Override
  public XQSEStatement prepareXQSEStatement(OXQEntity entity) throws XQueryException {
    return prepareXQSEStatement(entity, createStatementContext(entity, null));
  }

  public XQSEStatementImpl prepareXQSEStatement(OXQEntity entity, Context context)
      throws XQueryException {
    return new XQSEStatementImpl(this, context, entity);
  }

  public Context createStatementContext(OXQEntity entity, OXQCStaticContext implicitContext)
      throws XQueryException {

    Context context;
    // With import sharing, modules are loaded through one loader for all statements; otherwise a
    // fresh pair is built and the schema loader resolves through this statement's own context,
    // linked only after that context exists.
    if (m_importSharing) {
      context = new Context(m_context, m_sharedStatementEntityLoader.getModuleLoader());
    } else {
      SchemaLoader schemaLoader = new SchemaLoader();
      LibraryModuleLoader moduleLoader = createModuleLoader(schemaLoader);
      context = new Context(m_context, moduleLoader);
      schemaLoader.setResolverProvider(context);
    }

    configureStatementModuleContext(context, implicitContext, entity, null);

    return context;
  }

  /**
   * The caller supplies the module loader, so a module context can share the loader of the code
   * that imports it.
   */
  public Context createModuleContext(
      OXQEntity entity,
      OXQCStaticContext implicitStaticContext,
      String requestedURI,
      LibraryModuleLoader moduleLoader
   ) throws XQueryException {
    Context context = new Context(m_context, moduleLoader);
    configureStatementModuleContext(context, implicitStaticContext, entity, requestedURI);
    return context;
  }

  private void configureStatementModuleContext(
      Context context,
      OXQCStaticContext staticContext,
      OXQEntity entity,
      String requestedURI
  ) throws XQueryException {
    // The static context is applied first, so the base URI and language set afterwards are applied
    // on top of it.
    if (staticContext != null) {
      staticContext.applyToContext(context);
    }
    setBaseURIEntity(
        context,
        entity,
        requestedURI);
    setLanguage(context, entity);
  }

  private void setBaseURIEntity(
      Context context, OXQEntity entity, String requestedURI) throws XQueryException {
    // Precedence is the requested URI, then the entity's system id, then nothing; for example
    // createStatementContext passes a null requested URI, so the system id is used, and a null
    // entity as well leaves the base URI untouched.
    String uri = requestedURI != null ?
        requestedURI :
        entity != null ?
            XQueryEntityResolverTools.getSystemId(entity) :
            null;
    if (uri != null) {
      context.setBaseURIEntity(new AnyURI(uri));
    }
  }

  /**
   * A null entity, an unparsable media type, a null media type or a null base type each skip the
   * language setting, except that a parse failure is turned into a BAD_MEDIA_TYPE static error
   * carrying the entity's raw media type string.
   */
  private void setLanguage(Context context, OXQEntity entity) throws XQueryException {
    if (entity != null) {
      MediaType mediaType;
      try {
        mediaType = MediaType.Custom.getMediaType(entity);
      } catch (MimeTypeParseException ex) {
        throw XQueryStaticException.BAD_MEDIA_TYPE.create(ex, entity.getMediaType());
      }
      if (mediaType != null) {
        MediaType.Base baseType = mediaType.getBaseType();
        if (baseType != null) {
          context.setQueryLanguageTypeAndVersion(baseType.getXQJLanguageType());
        }
      }
    }
  }

  private LibraryModuleLoader createModuleLoader(SchemaLoader schemaLoader) {
    return new LibraryModuleLoader(this, schemaLoader);
  }

  @Override
  public TokenIterator convertXQueryToXQueryX(OXQEntity entity)
      throws XQueryException, IOException {
    // The statement context is built without an entity, so no base URI or language is set from the
    // query being converted.
    return XQueryXGenerator.convertXQueryToXQueryX(
        entity, createStatementContext(null, null));
  }

  @Override
  public void convertXQueryXToXQuery(OXQEntity entity, OutputStream os, String encoding)
      throws XQueryException, IOException {
    // Parses the XQueryX entity into a token stream; the generator below then writes the
    // equivalent XQuery text to the stream in the given encoding.
    TokenIterator ti = Doc.createDocumentIterator(
        entity,
        null,
        new Context(m_context, true), // TODO avoid this first new Context();
        m_context,
        BasicTokenFactory.INSTANCE,
        null,
        false).getIterator();
    XQueryGenerator g = XQueryGenerator.getInstance();
    g.convertXQueryXToXQuery(ti, os, encoding);
  }

  @Override
  public OXQCEntityLoader getEntityLoader(int scope) {
    // Scope 1 always yields the connection loader; scope 2 works only with import sharing enabled
    // and otherwise throws IllegalStateException; any other value throws IllegalArgumentException.
    switch (scope) {
      case 1: { // connection scope
        return m_connectionEntityLoader;
      }
      case 2: { // shared statement scope
        if (m_sharedStatementEntityLoader != null) {
          return m_sharedStatementEntityLoader;
        } else {
          throw new IllegalStateException(
              "Not available. Use connection property: "
                  + "http://xmlns.oracle.com/xdk/xquery/"
                  + "import-sharing");
        }
      }
      default: {
        throw new IllegalArgumentException(
            "Invalid entity loader scope: " + scope);
      }
    }
  }

  @Override
  public <T extends OXQEntityResolverFactory> T createEntityResolverFactory(Class<T> factoryType)
      throws XQueryException {
    return createEntityResolverFactory(factoryType, null);
  }

  public <T extends OXQEntityResolverFactory> T createEntityResolverFactory(
      Class<T> factoryType, OXQCDataFactory dataFactory) throws XQueryException {

    // A null type fails fast here rather than falling through to the final branch's getName call.
    if (factoryType == null)
      throw new NullPointerException();

    OXQEntityResolverFactory rfactory;
    // Matching uses class identity, so only these exact interface classes are accepted; a subtype
    // or any other class gets IllegalArgumentException naming it.
    if (factoryType == OXQCompositeResolverFactory.class) {
      rfactory = new OXQCCompositeResolverFactory();
    } else if (factoryType == OXQFileResolverFactory.class) {
      rfactory = new OXQCFileResolverFactory();
    } else if (factoryType == OXQHttpResolverFactory.class) {
      rfactory = new OXQCHttpResolverFactory();
    } else if (factoryType == OXQJavaResolverFactory.class) {
      // The Java resolver factory needs a data factory; when none is given one is built for this
      // connection, and its checked failure is rethrown unchecked as IllegalStateException.
      if (dataFactory == null) {
        try {
          dataFactory = new OXQCDataFactory(this);
        } catch (XQueryException ex) {
          throw new IllegalStateException(ex);
        }
      }
      rfactory = new OXQCJavaResolverFactory(dataFactory);
    } else {
      throw new IllegalArgumentException(factoryType.getName());
    }
    // The cast checks at run time that the built factory is an instance of the requested type.
    return factoryType.cast(rfactory);
  }

  /**
   * A new checker is created on each call; federation constructs are allowed only when the
   * connection mode is FEDERATION.
   */
  public TypeChecker getTypeChecker() {
    boolean allowFederation = (m_connectionMode == ConnectionMode.FEDERATION);
    return TypeCheckerImpl.createInstance(m_optimisticTypeChecking, allowFederation);
  }

  @Override
  public ConnectionMode getConnectionMode() {
    return m_connectionMode;
  }

  public boolean presereCompilerArtifacts() {
    return m_preserveCompilerArtifacts;
  }

  /**
   * Boolean.valueOf is true only for "true" ignoring case, and a missing key yields null, which
   * also gives false.
   */
  private static boolean fetchBoolean(Properties properties, String name) {
    return properties != null && Boolean.valueOf(properties.getProperty(name));
  }

  /**
   * Returns null for a missing key or null properties, letting the caller tell "unset" apart from
   * an explicit false.
   */
  private static Boolean fetchBooleanIfExists(Properties properties, String name) {
    String booleanString = (properties != null) ? properties.getProperty(name) : null;
    return (booleanString != null) ? Boolean.valueOf(booleanString) : null;
  }

  private static <E extends Enum<E>> E fetchEnum(
      Properties properties, String key, Class<E> enumType, E defaultValue) {
    String s = properties != null ? properties.getProperty(key) : null;
    return s != null ? Enum.valueOf(enumType, s) : defaultValue;
  }

  /**
   * Synchronized so that concurrent first calls create only one timer; its thread is a daemon, so
   * pending tasks do not keep the JVM alive.
   */
  public static synchronized Timer getTimer() {
    if (TIMER == null)
      TIMER = new Timer("XQuery engine timer", true);
    return TIMER;
  }
}
