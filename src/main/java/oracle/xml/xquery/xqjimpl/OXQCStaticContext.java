/*
 * Keeps an XQJ static context as a set of overrides on top of an XDBC Context, so that the
 * context's own values show through until a setter replaces them. Single-value settings start as
 * null, and each getter falls back to the context while the field is null. Namespaces, imports,
 * variables and functions are copied from the context the first time they are touched, and later
 * changes apply only to those local copies. applyToContext writes the combined state onto a target
 * Context. The inner view class exposes the package-private Oracle extension operations by
 * forwarding every call to its enclosing instance.
 */
package oracle.xml.xquery.xqjimpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQConstants;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItemType;
import javax.xml.xquery.XQSequenceType;
import javax.xml.xquery.XQStaticContext;

import oracle.xml.xquery.OXQAnnotation;
import oracle.xml.xquery.OXQConstants;
import oracle.xml.xquery.OXQDecimalFormat;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQFunctionMetaData;
import oracle.xml.xquery.OXQOptions;
import oracle.xml.xquery.OXQSerializationParameters;
import oracle.xml.xquery.OXQStaticContext;
import oracle.xml.xquery.compiler.BoundarySpacePolicy;
import oracle.xml.xquery.compiler.ConstructionMode;
import oracle.xml.xquery.compiler.CopyNamespacesMode;
import oracle.xml.xquery.compiler.EmptyOrder;
import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.compiler.Ordering;
import oracle.xml.xquery.compiler.parser.XQueryCompilerBase;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.runtime.numeric.DecimalFormatProperties;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;

/**
 * 
 * OXQCStaticContext implements the XQStaticContext from XQJ, with the Oracle extensions exposed through OXQStaticContext.
 * 
 */
public class OXQCStaticContext extends OXQCViewAccessor<OXQStaticContext> implements XQStaticContext {
  // TODO volatile vs. synchronized

  final Context context;

  // namespaces maps prefix to namespace URI. A null URI marks a prefix
  // that is undeclared.
  volatile Map<String, String> namespaces;

  /**
   * Both lists are null until first use, when they are filled from the context's imports of that
   * kind. After that they hold declarations in the order they were added.
   */
  volatile List<ImportDeclaration> schemaImports;
  volatile List<ImportDeclaration> moduleImports;

  /**
   * Maps each declared name to its type. The special key OXQConstants.ANY_NAME carries the type
   * used for undeclared variables; it is not a real external variable, and applyToContext treats
   * it separately.
   */
  volatile Map<QName, XQSequenceType> variables;
  /**
   * Keyed by name and arity, so f#0 and f#2 are two entries. Declaring the same name with the same
   * arity again replaces the earlier entry.
   */
  volatile Map<Pair<QName, Integer>, OXQFunctionMetaData> functions;
  /**
   * Null until copied from the context or set. A key can be null, because a null QualifiedName
   * from the context is copied as a null QName.
   */
  volatile Map<QName, OXQDecimalFormat> decimalFormats;

  /**
   * Each enum and boxed field below is an override: null means "not set here", and both the
   * matching getter and applyToContext then use the value held by context.
   */
  BoundarySpacePolicy boundarySpace;
  ConstructionMode constructionMode;
  Boolean copyNamespacesPreserve;
  Boolean copyNamespacesInherit;
  EmptyOrder defaultEmptyOrder;
  Ordering ordering;
  /**
   * When the setter receives null, this holds the ITEM type rather than null. The getter reports
   * ITEM back as null.
   */
  OXQCXQueryItemType contextItemStaticType;

  String defaultCollation;
  String baseUri;
  String defaultElementTypeNamespace;
  String defaultFunctionNamespace;

  Integer holdability;
  Integer queryLanguageTypeAndVersion;
  Integer scrollability;
  Integer bindingMode;
  Integer queryTimeout;
  Integer processingMode;
  Integer bindingTypeCheckMode;
  
  /**
   * applyToContext pushes this value only when it is non-null, so an unset value leaves the target
   * context's own setting in place.
   */
  Boolean ignoreImportLocation;

  /**
   * Starts as the context's module entity resolver. applyToContext passes it on even when it is
   * null.
   */
  OXQEntityResolver entityResolver;
  /**
   * When null, getModuleURI falls back to the context's base URI entity. An empty string makes
   * applyToContext set no entity base URI.
   */
  String moduleUri;
  /**
   * Filled from the context on first read. Values are copied both when they are stored and when
   * they are handed out.
   */
  OXQCSerializationParameters serializationParameters;

  /**
   * When false, applyToContext refuses to run and throws BAD_STARTING_CONTEXT.
   */
  boolean applicable;

  /**
   * The resolver is taken from the context now, so setEntityResolver is the only way to change it
   * later.
   */
  public OXQCStaticContext(Context context, boolean applicable) {
    this.context = context;
    this.entityResolver = context.getModuleEntityResolver();
    this.applicable = applicable;
  }

  /**
   * Each collection is copied into a new container, so adding or removing entries on one object
   * does not affect the other. The elements themselves, such as declarations and types, are the
   * same objects in both. Decimal formats are not carried over, so the copy reads them from the
   * shared context.
   */
  OXQCStaticContext(OXQCStaticContext sctx) {
    this(sctx.context, sctx.applicable);
    // A collection that is still null stays null, so the copy also loads it from the context
    // lazily on first use.
    if (sctx.namespaces != null) {
      namespaces = new LinkedHashMap<String, String>(sctx.namespaces);
    }
    if (sctx.schemaImports != null) {
      schemaImports = new ArrayList<ImportDeclaration>(sctx.schemaImports);
    }
    if (sctx.moduleImports != null) {
      moduleImports = new ArrayList<ImportDeclaration>(sctx.moduleImports);
    }
    if (sctx.variables != null) {
      variables = new LinkedHashMap<QName, XQSequenceType>(sctx.variables);
    }
    if (sctx.functions != null) {
      functions = new LinkedHashMap<Pair<QName, Integer>, OXQFunctionMetaData>(sctx.functions);
    }
    this.baseUri = sctx.baseUri;
    this.boundarySpace = sctx.boundarySpace;
    this.constructionMode = sctx.constructionMode;
    this.contextItemStaticType = sctx.contextItemStaticType;
    this.copyNamespacesPreserve = sctx.copyNamespacesPreserve;
    this.copyNamespacesInherit = sctx.copyNamespacesInherit;
    this.defaultCollation = sctx.defaultCollation;
    this.defaultElementTypeNamespace = sctx.defaultElementTypeNamespace;
    this.defaultFunctionNamespace = sctx.defaultFunctionNamespace;
    this.defaultEmptyOrder = sctx.defaultEmptyOrder;
    this.ordering = sctx.ordering;
    this.holdability = sctx.holdability;
    this.queryLanguageTypeAndVersion = sctx.queryLanguageTypeAndVersion;
    this.scrollability = sctx.scrollability;
    this.bindingMode = sctx.bindingMode;
    this.queryTimeout = sctx.queryTimeout;
    this.processingMode = sctx.processingMode;
    this.bindingTypeCheckMode = sctx.bindingTypeCheckMode;
    this.entityResolver = sctx.entityResolver;
    this.moduleUri = sctx.moduleUri;
    this.serializationParameters = sctx.serializationParameters;
    this.ignoreImportLocation = sctx.ignoreImportLocation;
  }
  
  public Context getXDBCContext() {
    return context;
  }

  /**
   * Reads fallback values from this object's own context but writes to ctx, so ctx receives the
   * source context's defaults for every setting left unset here.
   */
  public void applyToContext(Context ctx) throws XQueryException {
    // Applies the static context to the given XDBC context. This operation
    // is not transactional. On errors the context might reflect partial
    // state of the static context.

    if (!this.applicable) {
      throw XQueryStaticException.BAD_STARTING_CONTEXT.create();
    }

    // The namespace map must be loaded before the loop below reads it.
    initNamespaces();
    // Remove all current namespaces first
    // TODO use a special namespace NULL marker
    for (String k : ctx.getAllNamespaces().keySet()) {
      // The empty prefix is skipped. Every other prefix already in ctx is overwritten with an
      // empty URI before the loop below writes the prefixes this object holds.
      if (!k.equals("")) {
        ctx.addNamespace(k, "");
      }
    }
    // Now add our selected namespaces overwriting the old namespaces
    for (Map.Entry<String, String> entry : namespaces.entrySet()) {
        // Prefixes that were undeclared through declareNamespace carry a null value, and that null
        // is passed on as it is.
        ctx.addNamespace(entry.getKey(), entry.getValue());
    }
    
    // A null override takes the value from this.context, not from whatever ctx held before.
    if (boundarySpace == null) {
      ctx.setBoundarySpacePolicy(context.getBoundarySpacePolicy());
    } else {
      ctx.setBoundarySpacePolicy(boundarySpace);
    }
    if (constructionMode == null) {
      ctx.setConstructionMode(context.getConstructionMode());
    } else {
      ctx.setConstructionMode(constructionMode);
    }
    if (contextItemStaticType == null) {
      ctx.setContextItemStaticType(context.getContextItemStaticType());
    } else {
      ctx.setContextItemStaticType(contextItemStaticType);
    }

    // Copy namespaces mode
    boolean inherit = getCopyNamespacesModeInherit() == XQConstants.COPY_NAMESPACES_MODE_INHERIT;
    boolean preserve = getCopyNamespacesModePreserve() == XQConstants.COPY_NAMESPACES_MODE_PRESERVE;

    // Both flags come from their getters, which use the override or else the context. The four
    // combinations map onto one CopyNamespacesMode each. For example, preserve set to FALSE and
    // inherit left unset on an inheriting context gives NO_PRESERVE_INHERIT.
    if (preserve == true && inherit == true) {
      ctx.setCopyNamespacesMode(CopyNamespacesMode.PRESERVE_INHERIT);
    } else if (preserve == false && inherit == true) {
      ctx.setCopyNamespacesMode(CopyNamespacesMode.NO_PRESERVE_INHERIT);
    } else if (preserve == true && inherit == false) {
      ctx.setCopyNamespacesMode(CopyNamespacesMode.PRESERVE_NO_INHERIT);
    } else if (preserve == false && inherit == false) {
      ctx.setCopyNamespacesMode(CopyNamespacesMode.NO_PRESERVE_NO_INHERIT);
    }

    // These getters already fall back to context. The two namespace getters turn a missing value
    // into "".
    ctx.setDefaultCollation(getDefaultCollation());
    ctx.setDefaultElementNamespace(getDefaultElementTypeNamespace());
    ctx.setDefaultFunctionNamespace(getDefaultFunctionNamespace());

    if (defaultEmptyOrder == null) {
      ctx.setDefaultOrderForEmptySequences(context.getDefaultOrderForEmptySequences());
    } else {
      ctx.setDefaultOrderForEmptySequences(defaultEmptyOrder);
    }
    if (ordering == null) {
      ctx.setOrdering(context.getOrdering());
    } else {
      ctx.setOrdering(ordering);
    }
    ctx.setEntityResolver(this.entityResolver);
    
    if (ignoreImportLocation != null) {
      ctx.setIgnoreImportLocation(ignoreImportLocation);
    }

    // Imports are cleared and then added again, so ctx ends up with exactly this list, in this
    // order, for each kind.
    initSchemaImports();
    ctx.clearImports(OXQEntityKind.SCHEMA);
    for (ImportDeclaration decl : schemaImports) {
      ctx.addImport(OXQEntityKind.SCHEMA, decl);
    }

    initModuleImports();
    ctx.clearImports(OXQEntityKind.MODULE);
    for (ImportDeclaration decl : moduleImports) {
      ctx.addImport(OXQEntityKind.MODULE, decl);
    }

    // Undeclared-variable use is reset to null first. It comes back only if the map holds an
    // ANY_NAME entry.
    initVariables();
    ctx.clearExternalVariableDeclarations();
    ctx.setUndeclaredVariableUse(null);

    for (Map.Entry<QName, XQSequenceType> entry : variables.entrySet()) {
      QName key = entry.getKey();
      XQSequenceType value = entry.getValue();

      // The ANY_NAME entry is not declared as a variable; its type becomes the type allowed for
      // undeclared variables.
      if (OXQConstants.ANY_NAME.equals(key)) {
        ctx.setUndeclaredVariableUse(value);
      } else {
        // The javax QName is converted to the token form that the XDBC context expects.
        ctx.declareExternalVariable(BasicTokenFactory.INSTANCE.createQName(key), value);
      }
    }

    // Declarations are added in map order, which is the order they were first inserted.
    initFunctions();
    ctx.clearExternalFunctionDeclarations();
    for (OXQFunctionMetaData fmd : functions.values()) {
      ctx.declareExternalFunction(fmd);
    }

    ctx.setProcessingMode(getProcessingMode());
    ctx.setBindingTypeCheckMode(getBindingTypeCheckMode());
    ctx.setHoldability(getHoldability());

    ctx.setScrollability(getScrollability());

    ctx.setBindingMode(getBindingMode());
    ctx.setQueryTimeout(getQueryTimeout());

    // An empty module URI clears the entity base URI. For example, an unset moduleUri together
    // with a null context entity gives "" here, and ctx gets null.
    if (getModuleURI().isEmpty()) {
      ctx.setBaseURIEntity(null);
    } else {
      ctx.setBaseURIEntity(new AnyURI(getModuleURI()));
    }
    ctx.setQueryLanguageTypeAndVersion(getQueryLanguageTypeAndVersion());
    // Same rule for the content base URI: "" becomes null, and anything else is wrapped as an
    // AnyURI.
    if (getBaseURI().isEmpty()) {
      ctx.setBaseURIContent(null);
    } else {
      ctx.setBaseURIContent(new AnyURI(getBaseURI()));
    }

    // getSerializationParameters returns a fresh copy, so ctx and this object never share one
    // parameters instance.
    ctx.setSerializationParameters(getSerializationParameters());
    // The context's current formats are merged into the local map first. The result can be null
    // when neither side has any.
    ctx.setDecimalFormats(getDecimalFormats());
  }

  /**
   * A null prefix or URI fails with XQJ-0641, and a pair the compiler rejects fails with XQJ-0789.
   * An empty URI is stored as null, which marks the prefix as undeclared rather than removing it.
   */
  public void declareNamespace(String prefix, String nsURI) throws XQException {
    if (prefix == null || nsURI == null) {
      throw OXQCUtils.createXQException("XQJ-0641");
    }
    XQueryException xe = XQueryCompilerBase.checkNamespaceDeclaration(prefix, nsURI);
    if (xe != null) {
      throw OXQCUtils.createXQException("XQJ-0789", "", xe);
    }

    initNamespaces();
    namespaces.put(prefix, nsURI.isEmpty() ? null : nsURI);
  }

  /**
   * Prefixes whose value is null are hidden. The order is insertion order: the context's prefixes
   * first, then newly declared ones.
   */
  public String[] getNamespacePrefixes() {
    initNamespaces();
    List<String> prefs = new ArrayList<String>();
    // TODO implement as iterator
    for (Map.Entry<String, String> e : namespaces.entrySet()) {
      if (e.getValue() == null) {
        continue;
      }
      prefs.add(e.getKey());
    }
    return prefs.toArray(new String[prefs.size()]);
  }

  /**
   * An undeclared prefix and an unknown prefix fail the same way. For example, after
   * declareNamespace("p", "") the entry for p is null, so this throws XQJ-0794.
   */
  public String getNamespaceURI(String prefix) throws XQException {
    if (prefix == null) {
      throw OXQCUtils.createXQException("XQJ-0641");
    }
    initNamespaces();
    String uri = namespaces.get(prefix);
    if (uri == null) {
      throw OXQCUtils.createXQException("XQJ-0794", prefix);
    }

    return uri;
  }

  /**
   * Any value other than PRESERVE, whether from the field or from the context, is reported as
   * strip.
   */
  public int getBoundarySpacePolicy() {
    BoundarySpacePolicy bs = this.boundarySpace;
    if (bs == null) {
      bs = context.getBoundarySpacePolicy();
    }
    if (bs == BoundarySpacePolicy.PRESERVE) {
      return XQConstants.BOUNDARY_SPACE_PRESERVE;
    }
    return XQConstants.BOUNDARY_SPACE_STRIP;
  }

  /**
   * An invalid constant throws before any assignment, so the previous override stays in place.
   */
  public void setBoundarySpacePolicy(int policy) throws XQException {
    if (policy == XQConstants.BOUNDARY_SPACE_PRESERVE) {
      this.boundarySpace = BoundarySpacePolicy.PRESERVE;
    } else if (policy == XQConstants.BOUNDARY_SPACE_STRIP) {
      this.boundarySpace = BoundarySpacePolicy.STRIP;
    } else {
      throw OXQCUtils.createXQException("XQJ-0714");
    }
  }

  /**
   * The context's base URI is serialized once and cached in baseUri. Later calls return the cached
   * value without reading the context, and "" is returned only while both are absent.
   */
  public String getBaseURI() {
    if (this.baseUri == null) {
      // Default base URI for content comes from the context
      AnyURI uri = context.getBaseURIContent();
      if (uri != null) {
        this.baseUri = uri.serialize();
      }
      if (this.baseUri == null) {
        return "";
      }
    }

    return this.baseUri;
  }

  public void setBaseURI(String baseUri) throws XQException {
    if (baseUri == null) {
      throw OXQCUtils.createXQException("XQJ-0641");
    }
    this.baseUri = baseUri;
  }

  /**
   * Unlike getBaseURI, this falls back to the context on every call and caches nothing.
   */
  String getModuleURI() {
    String s = moduleUri;
    if (s == null) {
      AnyURI moduleBaseURI = context.getBaseURIEntity();
      s = moduleBaseURI == null ? "" : moduleBaseURI.toString();
    }
    return s;
  }

  void setModuleURI(String s) throws XQException {
    if (s == null) {
      throw OXQCUtils.createXQException("XQJ-0641");
    }
    moduleUri = s;
  }

  /**
   * Only STRIP maps to strip. Every other value, including one from the context, maps to preserve.
   */
  public int getConstructionMode() {
    ConstructionMode cm = constructionMode;
    if (cm == null) {
      cm = context.getConstructionMode();
    }
    if (cm == ConstructionMode.PRESERVE) {
      return XQConstants.CONSTRUCTION_MODE_PRESERVE;
    } else if (cm == ConstructionMode.STRIP) {
      return XQConstants.CONSTRUCTION_MODE_STRIP;
    }
    return XQConstants.CONSTRUCTION_MODE_PRESERVE;
  }

  public void setConstructionMode(int mode) throws XQException {
    if (mode == XQConstants.CONSTRUCTION_MODE_PRESERVE) {
      constructionMode = ConstructionMode.PRESERVE;
    } else if (mode == XQConstants.CONSTRUCTION_MODE_STRIP) {
      constructionMode = ConstructionMode.STRIP;
    } else {
      throw OXQCUtils.createXQException("XQJ-0711");
    }
  }

  /**
   * The first call stores the context's type into the field. The unrestricted ITEM type is
   * reported as null, as the XQJ interface expects, so passing null to the setter round-trips.
   */
  @Override
  public OXQCXQueryItemType getContextItemStaticType() {
    if (contextItemStaticType == null) {
      contextItemStaticType = context.getContextItemStaticType();
    }
    XQueryType t = contextItemStaticType.getXQueryType();
    if (XQueryType.ITEM.equals(t)) {
      // yes, this is the default value. Interface speciality.
      return null;
    }
    return contextItemStaticType;
  }

  /**
   * Passing null stores ITEM. Any other argument must be an OXQCXQueryItemType, or the cast throws
   * ClassCastException.
   */
  public void setContextItemStaticType(XQItemType contextItemType) {
    if (contextItemType == null) {
      contextItemStaticType = new OXQCXQueryItemType(XQueryType.ITEM, context);
    } else {
      contextItemStaticType = (OXQCXQueryItemType) contextItemType;
    }
  }

  /**
   * A set override wins over the context. For example, copyNamespacesInherit set to FALSE gives
   * NO_INHERIT even when the context's mode inherits.
   */
  public int getCopyNamespacesModeInherit() {
    CopyNamespacesMode mode = context.getCopyNamespacesMode();
    if ((copyNamespacesInherit == null && mode.inherit())
        || (copyNamespacesInherit != null && copyNamespacesInherit == true)) {
      return XQConstants.COPY_NAMESPACES_MODE_INHERIT;
    }
    return XQConstants.COPY_NAMESPACES_MODE_NO_INHERIT;
  }

  public void setCopyNamespacesModeInherit(int mode) throws XQException {
    if (mode == XQConstants.COPY_NAMESPACES_MODE_INHERIT) {
      this.copyNamespacesInherit = Boolean.TRUE;
    } else if (mode == XQConstants.COPY_NAMESPACES_MODE_NO_INHERIT) {
      this.copyNamespacesInherit = Boolean.FALSE;
    } else {
      throw OXQCUtils.createXQException("XQJ-0716");
    }
  }

  /**
   * Same rule as the inherit flag: the override is used if set, and otherwise the context mode's
   * preserve().
   */
  public int getCopyNamespacesModePreserve() {
    CopyNamespacesMode mode = context.getCopyNamespacesMode();
    if ((copyNamespacesPreserve == null && mode.preserve())
        || (copyNamespacesPreserve != null && copyNamespacesPreserve == true)) {
      return XQConstants.COPY_NAMESPACES_MODE_PRESERVE;
    }
    return XQConstants.COPY_NAMESPACES_MODE_NO_PRESERVE;
  }

  public void setCopyNamespacesModePreserve(int mode) throws XQException {
    if (mode == XQConstants.COPY_NAMESPACES_MODE_PRESERVE) {
      this.copyNamespacesPreserve = Boolean.TRUE;
    } else if (mode == XQConstants.COPY_NAMESPACES_MODE_NO_PRESERVE) {
      this.copyNamespacesPreserve = Boolean.FALSE;
    } else {
      throw OXQCUtils.createXQException("XQJ-0715");
    }
  }

  /**
   * Unlike the namespace getters, no "" substitute is applied to the context's value.
   */
  public String getDefaultCollation() {
    if (defaultCollation != null) {
      return defaultCollation;
    }
    return context.getDefaultCollation();
  }

  public void setDefaultCollation(String uri) throws XQException {
    if (uri == null) {
      throw OXQCUtils.createXQException("XQJ-0641");
    }
    this.defaultCollation = uri;
  }

  /**
   * Returns "" when neither the override nor the context has a namespace.
   */
  public String getDefaultElementTypeNamespace() {
    if (this.defaultElementTypeNamespace != null) {
      return defaultElementTypeNamespace;
    }

    String ns = context.getDefaultElementNamespace();
    if (ns == null) {
      return "";
    }
    return ns;
  }

  public void setDefaultElementTypeNamespace(String uri) throws XQException {
    if (uri == null) {
      throw OXQCUtils.createXQException("XQJ-0641");
    }
    this.defaultElementTypeNamespace = uri;
  }

  public String getDefaultFunctionNamespace() {
    if (this.defaultFunctionNamespace != null) {
      return this.defaultFunctionNamespace;
    }
    String ns = context.getDefaultFunctionNamespace();
    if (ns == null) {
      return "";
    }
    return ns;
  }

  public void setDefaultFunctionNamespace(String uri) throws XQException {
    if (uri == null) {
      throw OXQCUtils.createXQException("XQJ-0641");
    }
    this.defaultFunctionNamespace = uri;
  }

  /**
   * Throws IllegalStateException when the resolved value is neither LEAST nor GREATEST, for
   * example when it is null.
   */
  public int getDefaultOrderForEmptySequences() {
    EmptyOrder eo = defaultEmptyOrder;
    if (eo == null) {
      eo = context.getDefaultOrderForEmptySequences();
    }
    if (eo == EmptyOrder.LEAST) {
      return XQConstants.DEFAULT_ORDER_FOR_EMPTY_SEQUENCES_LEAST;
    }
    if (eo == EmptyOrder.GREATEST) {
      return XQConstants.DEFAULT_ORDER_FOR_EMPTY_SEQUENCES_GREATEST;
    }
    throw new IllegalStateException(String.valueOf(eo));
  }

  public void setDefaultOrderForEmptySequences(int order) throws XQException {
    if (order == XQConstants.DEFAULT_ORDER_FOR_EMPTY_SEQUENCES_GREATEST) {
      this.defaultEmptyOrder = EmptyOrder.GREATEST;
    } else if (order == XQConstants.DEFAULT_ORDER_FOR_EMPTY_SEQUENCES_LEAST) {
      this.defaultEmptyOrder = EmptyOrder.LEAST;
    } else {
      throw OXQCUtils.createXQException("XQJ-0713");
    }
  }

  public void setOrderingMode(int od) throws XQException {
    if (od == XQConstants.ORDERING_MODE_ORDERED) {
      this.ordering = Ordering.ORDERED;
    } else if (od == XQConstants.ORDERING_MODE_UNORDERED) {
      this.ordering = Ordering.UNORDERED;
    } else {
      throw OXQCUtils.createXQException("XQJ-0712");
    }
  }

  /**
   * Any resolved value other than ORDERED is reported as unordered.
   */
  public int getOrderingMode() {
    Ordering o = this.ordering;
    if (this.ordering == null) {
      o = context.getOrdering();
    }
    if (o == Ordering.ORDERED) {
      return XQConstants.ORDERING_MODE_ORDERED;
    }
    return XQConstants.ORDERING_MODE_UNORDERED;
  }

  /**
   * The boxed Integer overrides below follow one rule: while the field is null, the context's
   * value is returned unchanged.
   */
  public int getHoldability() {
    if (this.holdability == null) {
      return context.getHoldability();
    }

    return this.holdability.intValue();
  }

  /**
   * Only the two XQJ holdability constants are accepted.
   */
  public void setHoldability(int value) throws XQException {
    if (value != XQConstants.HOLDTYPE_HOLD_CURSORS_OVER_COMMIT && value != XQConstants.HOLDTYPE_CLOSE_CURSORS_AT_COMMIT) {
      throw OXQCUtils.createXQException("XQJ-0718");
    }
    this.holdability = value;
  }

  public int getBindingMode() {
    if (this.bindingMode == null) {
      return context.getBindingMode();
    }
    return this.bindingMode.intValue();
  }

  public void setBindingMode(int value) throws XQException {
    if (value != XQConstants.BINDING_MODE_IMMEDIATE && value != XQConstants.BINDING_MODE_DEFERRED) {
      throw OXQCUtils.createXQException("XQJ-0717");
    }
    this.bindingMode = value;
  }

  public int getQueryTimeout() {
    if (this.queryTimeout == null) {
      return context.getQueryTimeout();
    }
    return this.queryTimeout.intValue();
  }

  /**
   * Zero is accepted; only negative values fail, with XQJ-0721.
   */
  public void setQueryTimeout(int value) throws XQException {
    if (value < 0) {
      throw OXQCUtils.createXQException("XQJ-0721");
    }
    this.queryTimeout = value;
  }

  @Override
  public int getScrollability() {
    if (this.scrollability == null) {
      return context.getScrollability();
    }
    return this.scrollability.intValue();
  }

  public void setScrollability(int value) throws XQException {
    if (value != XQConstants.SCROLLTYPE_FORWARD_ONLY && value != XQConstants.SCROLLTYPE_SCROLLABLE) {
      throw OXQCUtils.createXQException("XQJ-0720");
    }
    this.scrollability = value;
  }

  public int getQueryLanguageTypeAndVersion() {
    if (this.queryLanguageTypeAndVersion == null) {
      return context.getQueryLanguageTypeAndVersion();
    }

    return this.queryLanguageTypeAndVersion.intValue();
  }

  /**
   * Besides the two language constants, -1 is also accepted and stored.
   */
  public void setQueryLanguageTypeAndVersion(int value) throws XQException {
    if (value != XQConstants.LANGTYPE_XQUERY && value != XQConstants.LANGTYPE_XQUERYX && value != -1) {
      throw OXQCUtils.createXQException("XQJ-0719");
    }
    this.queryLanguageTypeAndVersion = value;
  }

  // OXQStaticContext methods

  int getProcessingMode() {
    // The field is auto-unboxed when it is set.
    if (processingMode == null) {
      return context.getProcessingMode();
    }
    return processingMode;
  }

  /**
   * Only 1 and 2 are accepted, and any other value fails with XQJ-0762. setBindingTypeCheckMode
   * applies the same rule.
   */
  void setProcessingMode(int mode) throws XQException {
    if (mode != 1 && mode != 2) {
      throw OXQCUtils.createXQException("XQJ-0762");
    }

    this.processingMode = mode;
  }

  int getBindingTypeCheckMode() {
    if (this.bindingTypeCheckMode == null) {
      return context.getBindingTypeCheckMode();
    }

    return bindingTypeCheckMode;
  }

  void setBindingTypeCheckMode(int mode) throws XQException {
    if (mode != 1 && mode != 2) {
      throw OXQCUtils.createXQException("XQJ-0762");
    }

    this.bindingTypeCheckMode = mode;

  }

  public boolean getIgnoreImportLocation() {
    if (this.ignoreImportLocation == null) {
      return context.getIgnoreImportLocation();
    }
    return this.ignoreImportLocation;
  }

  /**
   * The value is stored even when it is false, so once this is called applyToContext always pushes
   * it.
   */
  public void setIgnoreImportLocation(boolean ignore) {
    this.ignoreImportLocation = ignore;
  }

  /**
   * The declaration is built and validated before the list is touched, so a validation failure
   * leaves the imports unchanged. A second import of the same namespace is appended rather than
   * merged.
   */
  private void importSchema(String namespace, String... locations) throws XQException {
    ImportDeclaration decl = createImportDeclaration(namespace, locations);
    initSchemaImports();
    schemaImports.add(decl);
  }

  private void importModule(String namespace, String... locations) throws XQException {
    ImportDeclaration decl = createImportDeclaration(namespace, locations);
    initModuleImports();
    moduleImports.add(decl);
  }

  /**
   * Only SCHEMA and MODULE are supported. Any other kind fails with XQJ-0789.
   */
  void declareImport(OXQEntityKind kind, String nsURI, String... locations) throws XQException {
    switch (kind) {
    case SCHEMA:
      importSchema(nsURI, locations);
      break;
    case MODULE:
      importModule(nsURI, locations);
      break;
    default:
      throw OXQCUtils.createXQException("XQJ-0789", String.valueOf(kind));
    }
  }

  /**
   * The namespace and every location go through OXQCUtils validation, which throws XQException on
   * bad input.
   */
  private ImportDeclaration createImportDeclaration(String namespace, String[] locations) throws XQException {
    String ns = OXQCUtils.validateNamespaceURI(namespace);
    List<String> validatedLocations = OXQCUtils.validateLocationURIs(locations, true);
    return new ImportDeclaration(ns, validatedLocations);
  }

  String[] getImportNamespaces(OXQEntityKind kind) throws XQException {
    List<ImportDeclaration> imports;
    switch (kind) {
    case SCHEMA:
      initSchemaImports();
      imports = schemaImports;
      return getImportNamespaces(imports);
    case MODULE:
      initModuleImports();
      imports = moduleImports;
      return getImportNamespaces(imports);
    default:
      throw OXQCUtils.createXQException("XQJ-0789", String.valueOf(kind));
    }
  }

  /**
   * Keeps declaration order. A namespace imported twice appears twice.
   */
  private String[] getImportNamespaces(List<ImportDeclaration> imports) {
    int cnt = imports.size();
    String[] ns = new String[cnt];
    for (int i = 0; i < cnt; i++) {
      ImportDeclaration e = imports.get(i);
      ns[i] = e.getNamespace();
    }
    return ns;
  }

  String[] getImportLocations(OXQEntityKind kind, String namespace) throws XQException {
    List<ImportDeclaration> imports;
    switch (kind) {
    case SCHEMA:
      initSchemaImports();
      imports = schemaImports;
      return getImportLocations(namespace, imports);
    case MODULE:
      initModuleImports();
      imports = moduleImports;
      return getImportLocations(namespace, imports);
    default:
      throw OXQCUtils.createXQException("XQJ-0789", String.valueOf(kind));
    }
  }

  /**
   * The first declaration whose namespace matches wins, so locations from a later duplicate import
   * are never returned. No match fails with XQJ-0793.
   */
  private String[] getImportLocations(String namespace, List<ImportDeclaration> imports) throws XQException {
    if (namespace == null) {
      throw OXQCUtils.createXQException("XQJ-0641");
    }
    for (ImportDeclaration decl : imports) {
      if (namespace.equals(decl.getNamespace())) {
        List<String> locations = decl.getLocations();
        return locations.toArray(new String[locations.size()]);
      }
    }

    throw OXQCUtils.createXQException("XQJ-0793", namespace);
  }

  /**
   * A null type defaults to item()*. Redeclaring a name replaces its type but keeps its original
   * position in the map.
   */
  void declareVariable(QName qn, XQSequenceType itemType) throws XQException {
    if (qn == null) {
      throw OXQCUtils.createXQException("XQJ-0641");
    }
    if (itemType == null) {
      itemType = OXQCXQuerySequenceType.createType(XQueryType.ITEM_STAR, context);
    }
    initVariables();
    variables.put(qn, itemType);
  }

  /**
   * Returns a snapshot array, which includes ANY_NAME if the context allowed undeclared variables.
   */
  QName[] getVariableNames() {
    initVariables();
    Set<QName> names = variables.keySet();
    return names.toArray(new QName[names.size()]);
  }

  XQSequenceType getVariableType(QName qn) throws XQException {
    if (qn == null) {
      throw OXQCUtils.createXQException("XQJ-0641");
    }
    initVariables();
    XQSequenceType type = variables.get(qn);
    if (type == null) {
      throw OXQCUtils.createXQException("XQJ-0792", qn.toString());
    }
    return type;
  }

  /**
   * Removing a name that is not present fails with XQJ-0780.
   */
  void undeclareVariable(QName qn) throws XQException {
    if (qn == null) {
      throw OXQCUtils.createXQException("XQJ-0641");
    }
    initVariables();
    if (variables.remove(qn) == null) {
      throw OXQCUtils.createXQException("XQJ-0780");
    }
  }

  /**
   * A null return type becomes item()* and null parameter types become an empty array. Annotations
   * must be OXQCAnnotations.Annotation instances, or the call fails with XQJ-0797. options is cast
   * to OXQCOptions, so another non-null implementation throws ClassCastException.
   */
  void declareFunction(QName qn, XQSequenceType[] paramTypes, XQSequenceType returnType, OXQOptions options,
      OXQAnnotation[] annotations) throws XQException {
    if (qn == null) {
      throw OXQCUtils.createXQException("XQJ-0641");
    }
    if (returnType == null) {
      returnType = OXQCXQuerySequenceType.createType(XQueryType.ITEM_STAR, context);
    }
    initFunctions();

    if (paramTypes == null) {
      paramTypes = new XQSequenceType[0];
    }
    if (annotations == null) {
      annotations = new OXQAnnotation[0];
    } else {
      for (int i = 0; i < annotations.length; ++i) {
        if (!(annotations[i] instanceof OXQCAnnotations.Annotation)) {
          throw OXQCUtils.createXQException("XQJ-0797");
        }
      }
    }

    OXQCExternalFunctionDecl fd = new OXQCExternalFunctionDecl(qn, paramTypes, returnType, (OXQCOptions) options,
        annotations);
    // The arity is the parameter count, so f with two parameters is stored under (f, 2).
    int arity = paramTypes.length;
    functions.put(Pair.of(qn, arity), fd);
  }

  OXQFunctionMetaData[] getFunctions() {
    initFunctions();
    Collection<OXQFunctionMetaData> descs = functions.values();
    return descs.toArray(new OXQFunctionMetaData[descs.size()]);
  }

  /**
   * The arity must match the declared parameter count exactly, or the call fails with XQJ-0780.
   */
  void undeclareFunction(QName qn, int arity) throws XQException {
    if (qn == null) {
      throw OXQCUtils.createXQException("XQJ-0641");
    }
    initFunctions();
    if (functions.remove(Pair.of(qn, arity)) == null) {
      throw OXQCUtils.createXQException("XQJ-0780");
    }
  }

  void setEntityResolver(OXQEntityResolver resolver) {
    this.entityResolver = resolver;
  }

  OXQEntityResolver getEntityResolver() {
    return entityResolver;
  }

  /**
   * Stores a copy, so later changes the caller makes to params do not reach this context. Non-OXQC
   * implementations fail the cast.
   */
  private void setSerializationParameters(OXQSerializationParameters params) throws XQException {
    if (params == null) {
      throw OXQCUtils.createXQException("XQJ-0641");
    }
    serializationParameters = new OXQCSerializationParameters((OXQCSerializationParameters) params);
  }

  /**
   * The first call caches the context's instance in the field. Every call returns a new copy of
   * it.
   */
  private OXQCSerializationParameters getSerializationParameters() {
    if (serializationParameters == null) {
      serializationParameters = context.getSerializationParameters();
    }
    return new OXQCSerializationParameters(serializationParameters);
  }

  /**
   * The context's formats are merged in on every call, so a context entry overwrites a local entry
   * with the same name.
   */
  private Map<QName, OXQDecimalFormat> getDecimalFormats() {
    copyDecimalFormatsFromContext();
    return decimalFormats;
  }

  /**
   * Unlike the other setters, this writes the format into the local map and also straight into
   * context.
   */
  private void setDecimalFormat(QName qn, OXQDecimalFormat fmt) throws XQException {
    if (fmt == null) {
      throw OXQCUtils.createXQException("XQJ-0641");
    }
    if (decimalFormats == null) {
      decimalFormats = getDecimalFormats();
    }
    // The caller's format is wrapped in a DecimalFormatProperties copy before it is stored.
    DecimalFormatProperties df = new DecimalFormatProperties(fmt);
    decimalFormats.put(qn, df);
    context.setDecimalFormat(qn, fmt);
  }

  /**
   * Each entry is copied into a new DecimalFormatProperties. A null QualifiedName key becomes a
   * null QName key, which HashMap allows.
   */
  @SuppressWarnings("unchecked")
  private void copyDecimalFormatsFromContext() {
    // A null map from the XDBC layer leaves the current formats unchanged.
    Map<QualifiedName, ? extends OXQDecimalFormat> fmts = context.getDecimalFormats();
    if (fmts == null) {
      return;
    }

    if (decimalFormats == null) {
      decimalFormats = new HashMap<QName, OXQDecimalFormat>();
    }

    for (Map.Entry<QualifiedName, ? extends OXQDecimalFormat> e : fmts.entrySet()) {
      QName qn = e.getKey() != null ? e.getKey().asQName() : null;
      OXQDecimalFormat descr = new DecimalFormatProperties(e.getValue());
      decimalFormats.put(qn, descr);
    }
  }

  /**
   * With no local map, the context's format is returned directly and no copy is made.
   */
  private OXQDecimalFormat getDecimalFormat(QName qn) {
    if (decimalFormats == null) {
      return context.getDecimalFormat(BasicTokenFactory.INSTANCE.createQName(qn));
    }
    OXQDecimalFormat fmt = decimalFormats.get(qn);
    if (fmt == null) {
      return null;
    }

    // Return a copy so the stored format is not exposed to the outside.
    return new DecimalFormatProperties(fmt);
  }

  // private implementation methods
  // ---------------------------------------------------------------------
  private void initNamespaces() {
    // Double-checked initialization: the volatile read skips the lock once the map exists, and
    // synchronized(this) ensures only one map is created. Only this creation step is guarded;
    // later reads and writes of the map are not synchronized.
    if (namespaces == null) {
      synchronized (this) {
        if (namespaces == null) {
          namespaces = createNamespaces();
        }
      }
    }
  }

  /**
   * The copy iterates in the order that the context's map returns.
   */
  private Map<String, String> createNamespaces() {
    return new LinkedHashMap<String, String>(context.getNamespaceContext().getAllNamespaces());
  }

  private void initFunctions() {
    if (functions == null) {
      synchronized (this) {
        if (functions == null) {
          functions = createFunctions();
        }
      }
    }
  }

  /**
   * Each key is computed from a declaration's name and parameter count. If two context
   * declarations share both, the later one replaces the earlier.
   */
  private Map<Pair<QName, Integer>, OXQFunctionMetaData> createFunctions() {
    Map<Pair<QName, Integer>, OXQFunctionMetaData> map = new LinkedHashMap<Pair<QName, Integer>, OXQFunctionMetaData>();
    @SuppressWarnings("unchecked")
    List<OXQFunctionMetaData> externals = context.getExternalFunctionDecls();
    if (externals != null) {
      for (OXQFunctionMetaData e : externals) {
        QName qn = e.getName();
        int arity = e.getParameterTypes().length;
        Pair<QName, Integer> key = Pair.<QName, Integer> of(qn, arity);

        map.put(key, e);
      }
    }

    return map;
  }

  private void initVariables() {
    if (variables == null) {
      synchronized (this) {
        if (variables == null) {
          variables = createVariables();
        }
      }
    }
  }

  /**
   * The context's undeclared-variable type is stored under ANY_NAME, the same key applyToContext
   * checks for.
   */
  private LinkedHashMap<QName, XQSequenceType> createVariables() {
    LinkedHashMap<QName, XQSequenceType> map = new LinkedHashMap<QName, XQSequenceType>();
    @SuppressWarnings("unchecked")
    List<Pair<QNameToken, XQSequenceType>> exts = context.getExternalVariableDecls();
    if (exts != null) {
      for (Pair<QNameToken, XQSequenceType> e : exts) {
        QName k = e.first().asQName();
        XQSequenceType t = e.second();
        map.put(k, t);
      }
    }
    XQSequenceType anyType = context.getUndeclaredVariableUse();
    if (anyType != null) {
      map.put(OXQConstants.ANY_NAME, anyType);
    }

    return map;
  }

  private void initModuleImports() {
    if (moduleImports == null) {
      synchronized (this) {
        if (moduleImports == null) {
          moduleImports = createImports(OXQEntityKind.MODULE);
        }
      }
    }
  }

  private void initSchemaImports() {
    if (schemaImports == null) {
      synchronized (this) {
        if (schemaImports == null) {
          schemaImports = createImports(OXQEntityKind.SCHEMA);
        }
      }
    }
  }

  /**
   * The context's list is copied into a new ArrayList, so local additions do not modify it.
   */
  private List<ImportDeclaration> createImports(OXQEntityKind kind) {
    List<ImportDeclaration> imports = new ArrayList<ImportDeclaration>();

    List<ImportDeclaration> exts = context.getImports(kind);
    if (exts != null) {
      imports.addAll(exts);
    }
    return imports;
  }

  /**
   * Non-static, so every instance is bound to the enclosing static context. Each method forwards
   * to a package-private or private method of the enclosing object.
   */
  class OXQStaticContextView implements OXQStaticContext {

    public OXQCStaticContext getXQView() {
      return OXQCStaticContext.this;
    }

    public int getBindingTypeCheckMode() {
      return getXQView().getBindingTypeCheckMode();
    }

    public void setBindingTypeCheckMode(int mode) throws XQException {
      getXQView().setBindingTypeCheckMode(mode);
    }

    public int getProcessingMode() {
      return getXQView().getProcessingMode();
    }

    public void setProcessingMode(int mode) throws XQException {
      getXQView().setProcessingMode(mode);
    }

    public String getModuleURI() {
      return getXQView().getModuleURI();
    }

    public void setModuleURI(String uri) throws XQException {
      getXQView().setModuleURI(uri);
    }

    public OXQEntityResolver getEntityResolver() {
      return getXQView().getEntityResolver();
    }

    public void setEntityResolver(OXQEntityResolver resolver) {
      getXQView().setEntityResolver(resolver);
    }

    public void declareImport(OXQEntityKind kind, String namespace, String... locations) throws XQException {
      getXQView().declareImport(kind, namespace, locations);
    }

    public String[] getImportNamespaces(OXQEntityKind kind) throws XQException {
      return getXQView().getImportNamespaces(kind);
    }

    public String[] getImportLocations(OXQEntityKind kind, String namespace) throws XQException {
      return getXQView().getImportLocations(kind, namespace);
    }

    public void declareVariable(QName name, XQSequenceType type) throws XQException {
      getXQView().declareVariable(name, type);
    }

    public QName[] getVariableNames() {
      return getXQView().getVariableNames();
    }

    public XQSequenceType getVariableType(QName name) throws XQException {
      return getXQView().getVariableType(name);
    }

    public void undeclareVariable(QName name) throws XQException {
      getXQView().undeclareVariable(name);
    }

    public void declareFunction(QName name, XQSequenceType[] parameterTypes, XQSequenceType returnType, OXQOptions options)
        throws XQException {
      // This overload passes null annotations, which declareFunction turns into an empty array.
      getXQView().declareFunction(name, parameterTypes, returnType, options, null);
    }

    public void declareFunction(QName name, XQSequenceType[] parameterTypes, XQSequenceType returnType, OXQOptions options,
        OXQAnnotation[] annotations) throws XQException {
      getXQView().declareFunction(name, parameterTypes, returnType, options, annotations);
    }

    public OXQFunctionMetaData[] getFunctions() {
      return getXQView().getFunctions();
    }

    public void undeclareFunction(QName name, int arity) throws XQException {
      getXQView().undeclareFunction(name, arity);
    }

    public OXQSerializationParameters getSerializationParameters() {
      return getXQView().getSerializationParameters();
    }

    public void setSerializationParameters(OXQSerializationParameters params) throws XQException {
      getXQView().setSerializationParameters(params);
    }

    public OXQDecimalFormat getDecimalFormat(QName name) {
      return getXQView().getDecimalFormat(name);
    }

    public void setDecimalFormat(QName name, OXQDecimalFormat format) throws XQException {
      getXQView().setDecimalFormat(name, format);
    }
  }

  /**
   * The base accessor calls this hook to obtain the Oracle extension view, which is bound to this
   * instance.
   */
  @Override
  protected OXQStaticContextView createOXQView() {
    return new OXQStaticContextView();
  }

}
