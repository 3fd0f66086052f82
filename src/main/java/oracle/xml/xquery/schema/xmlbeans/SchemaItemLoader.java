/*
 * Loads XML Schema documents through the static context's entity resolver, parses them with
 * XMLBeans into SchemaItem objects, and caches the results in two indexes, one keyed by document
 * location and one by target namespace. loadSchemaItems answers from the caches and on a miss
 * calls loadEntity, which resolves and unnests the entity and hands each document to parseEntity.
 * parseEntity parses the document, indexes its items and then loads every import or include
 * location it reported. parseDocument either parses the root element as a schema or, for a WSDL
 * root, runs a query that yields embedded schemas and import locations. Resolution problems
 * surface as SchemaResolutionFailure, and parse or validation problems surface as INVALID_SCHEMA
 * static exceptions.
 */
package oracle.xml.xquery.schema.xmlbeans;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;
import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.adapter.stax.TokenStreamReader;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQueryStaticWarning;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.exceptions.XQueryWarning;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.navigation.ChildPath;
import oracle.xml.xquery.runtime.node.Deflate;
import oracle.xml.xquery.runtime.sequences.Doc;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.runtime.util.UnopenableTokenIterator;
import oracle.xml.xquery.serialization.SequenceNormalizer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.ObjectIterator;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.util.SystemQuery;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xdbcimpl.AbstractStatement;

import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;

/** Loads and parses schema items resolving locations through an entity resolver */
public final class SchemaItemLoader {
  // ===========================================================================
  // PUBLIC METHODS
  // ===========================================================================

  public SchemaItemLoader(Context staticContext) {
    m_staticContext = staticContext;

    // The derived runtime context is used to iterate resolved documents and to parse schemas that
    // sit directly at a document's root.
    m_runtimeContext = new Context(staticContext, true);

    m_namespaceIndex = new HashMap<String, LinkedHashSet<SchemaItem>>();

    m_locationIndex = new HashMap<String, LinkedHashSet<SchemaItem>>();
  }

  // ===========================================================================

  public List<SchemaItem> loadSchemaItems(String namespace, AnyURI location)
      throws SchemaResolutionFailure, XQueryException {
    // Location takes priority over namespace. The cache key has the fragment stripped, and the
    // fragment is then applied as an id filter. For example, "a.xsd#s1" looks up "a.xsd" and keeps
    // only the items whose id is "s1". A non-null namespace narrows the result further.
    if (location != null) {
      AnyURI locationWithoutFragment = AnyURI.removeFragment(location);

      LinkedHashSet<SchemaItem> items = m_locationIndex.get(locationWithoutFragment.toString());

      // Cached sets are copied, so the returned list can be changed without touching the index.
      List<SchemaItem> result =
          items == null
              ? loadEntity(namespace, locationWithoutFragment)
              : new ArrayList<SchemaItem>(items);

      String locationFragment = location.getFragment();

      if (locationFragment != null) {
        result = selectWhereIdEquals(result, locationFragment);
      }

      if (namespace != null) {
        result = selectWhereNamespaceEquals(result, namespace);
      }

      return result;
    } else if (namespace != null) {
      // The namespace index holds only items whose masked target namespace equals the key, so a
      // cache hit needs no further filtering. A freshly resolved entity may hold other namespaces
      // and is filtered.
      LinkedHashSet<SchemaItem> items = m_namespaceIndex.get(namespace);

      List<SchemaItem> result;

      if (items == null) {
        result = selectWhereNamespaceEquals(loadEntity(namespace, null), namespace);
      } else {
        result = new ArrayList<SchemaItem>(items);
      }

      return result;
    } else {
      // Either a namespace or a location is required.
      throw new IllegalArgumentException();
    }
  }

  // ===========================================================================
  // STATIC METHODS
  // ===========================================================================

  public static SchemaDocument parseSchemaFromResource(String documentSourceName, String path) {
    // The path is resolved relative to this class. Parse and I/O failures are rethrown unchecked
    // and name the path.
    try {
      return SchemaDocument.Factory.parse(
          SchemaItemLoader.class.getResource(path), createParseOptions(documentSourceName));
    } catch (XmlException e) {
      throw new IllegalStateException("Cannot load XML Schema from " + path + ": " + e, e);
    } catch (IOException e) {
      throw new IllegalStateException("Cannot load XML Schema from " + path + ": " + e, e);
    }
  }

  // ===========================================================================

  public static String maskNull(String s) {
    // This is used both for namespace index keys and in the namespace filter, so both represent a
    // missing target namespace the same way.
    return Pair.coalesce(s, "");
  }

  // ===========================================================================
  // PACKAGE
  // ===========================================================================

  static class SchemaResolutionFailure extends Exception {
    /**
     * The cause is null when the resolver returned no entity. The locator records what was asked
     * for, so both conversions can report it.
     */
    SchemaResolutionFailure(XQueryEntityLocator locator, Throwable cause) {
      super(cause);

      m_locator = locator;
    }

    // =========================================================================

    public XQueryException asXQueryException() {
      // This is raised as an error when the caller needs the schema.
      return XQueryStaticException.SCHEMA_NOT_FOUND.create(
          getCause(), new Object[] {m_locator, getCauseToString()});
    }

    // =========================================================================

    public XQueryWarning asXQueryWarning() {
      // parseEntity uses this form so that an unresolvable import only warns.
      return XQueryStaticWarning.SCHEMA_NOT_FOUND.create(getCause(), m_locator, getCauseToString());
    }

    // =========================================================================

    private String getCauseToString() {
      Throwable cause = getCause();

      // With no cause, the message argument is the empty string.
      return cause != null ? cause.toString() : "";
    }

    public final XQueryEntityLocator m_locator;
  }
  
  // ===========================================================================
  // PRIVATE METHODS
  // ===========================================================================

  @SuppressWarnings("resource")
  private List<SchemaItem> loadEntity(String namespace, AnyURI location)
      throws XQueryException, SchemaResolutionFailure {
    // Resolve location through entity resolver
    XQueryEntityLocator locator =
        location == null
            ? new XQueryEntityLocator(namespace, null)
            : new XQueryEntityLocator(null, location.toString());

    // The locator carries only the namespace when no location is given, and otherwise only the
    // location string.
    OXQEntity entity;

    try {
      // The resolver's exception is unwrapped to its cause. A null entity also counts as a
      // failure, with no cause.
      entity = m_staticContext.resolveEntity(OXQEntityKind.SCHEMA, locator, null, null);
    } catch (XQueryEntityResolverException e) {
      throw new SchemaResolutionFailure(locator, e.getCause());
    }

    if (entity == null) {
      throw new SchemaResolutionFailure(locator, null);
    }

    try {
      try {
        List<SchemaItem> result = new ArrayList<SchemaItem>();

        // One resolved entity may contain several documents. The iterator signals its end with
        // null, and each document is parsed on its own.
        for (ObjectIterator<OXQEntity> i = XQueryEntityResolverTools.unnest(entity); ; ) {
          OXQEntity nested = i.next();

          if (nested == null) {
            break;
          }

          // When the schema was loaded by namespace, each nested document's system id, minus its
          // fragment, becomes its location. The document is then indexed by location too, and its
          // relative imports can be resolved. Without a system id the location stays null.
          AnyURI entityLocation = location;

          if (entityLocation == null) {
            String id = XQueryEntityResolverTools.getSystemId(nested);

            if (id != null) {
              entityLocation = AnyURI.removeFragment(new AnyURI(id));
            }
          }

          result.addAll(parseEntity(nested, entityLocation));
        }

        return result;
      } catch (XQuerySystemException e) {
        // System exceptions pass through unchanged. Any other XQException becomes a resolution
        // failure for this locator.
        throw e;
      } catch (XQException e) {
        throw new SchemaResolutionFailure(locator, e);
      }
    } finally {
      // The entity's resources are released whether parsing succeeds or throws.
      XQueryEntityResolverTools.closeResources(entity);
    }
  }

  // ===========================================================================

  private List<SchemaItem> parseEntity(OXQEntity entity, AnyURI location) throws XQueryException {
    String locationString = location != null ? location.toString() : null;

    Pair<List<SchemaItem>, List<String>> contents = parseDocument(entity, locationString);

    List<SchemaItem> schemas = contents.first();

    // Items are indexed before the imports are followed. An empty set is stored even for a
    // document with no schemas, so an import that leads back to this location hits the cache
    // instead of being loaded again.
    indexSchemaItems(schemas, locationString);

    List<String> imports = contents.second();

    if (imports != null) {
      for (String imp : imports) {
        // A relative import location is resolved against the location of the importing document.
        AnyURI importLocation = new AnyURI(imp).resolveAgainstBaseURI(location);

        try {
          // The returned items are not needed here. The load only fills the indexes.
          loadSchemaItems(null, importLocation);
        } catch (SchemaResolutionFailure e) {
          // A missing import is reported as a warning and does not abort loading of the importing
          // document.
          m_staticContext.getWarningListener().giveWarning(e.asXQueryWarning());
        }
      }
    }

    return schemas;
  }

  // ===========================================================================

  private void indexSchemaItems(Collection<SchemaItem> items, String location) {
    // Items from a document with no known location can only be found later by namespace.
    if (location != null) {
      LinkedHashSet<SchemaItem> index = m_locationIndex.get(location);

      if (index == null) {
        index = new LinkedHashSet<SchemaItem>();

        m_locationIndex.put(location, index);
      }

      // LinkedHashSet keeps the load order and ignores an item that is added again.
      index.addAll(items);
    }

    for (SchemaItem schema : items) {
      String namespace = maskNull(schema.getTargetNamespace());

      LinkedHashSet<SchemaItem> index = m_namespaceIndex.get(namespace);

      if (index == null) {
        index = new LinkedHashSet<SchemaItem>();

        m_namespaceIndex.put(namespace, index);
      }

      index.add(schema);
    }
  }

  // ===========================================================================

  private Pair<List<SchemaItem>, List<String>> parseDocument(OXQEntity entity, String location)
      throws XQueryException {
    // This returns the schemas together with the import locations. The import list stays null when
    // the document has none.
    List<SchemaItem> schemas = new ArrayList<SchemaItem>(4);

    List<String> imports = null;

    XmlOptions options = createParseOptions(location);

    try {
      // The iterator yields the document node's element children, so the first token is the root
      // element.
      TokenIterator document = getDocumentIterator(entity, location);

      document.open();

      // An empty document yields no schemas and no imports.
      if (document.hasNext()) {
        Token next = document.peekNext();

        // The root element's namespace selects a query. A WSDL 1 root yields types/schema elements
        // and import/@location attributes, and a WSDL 2 root also yields include/@location. Any
        // other root is parsed as a schema itself.
        SystemQuery q =
            SystemQuery.findById(SCHEMA_SELECTOR_QUERIES, getElementNamespace(next));

        if (q == null) {
          schemas.add(
              parseSchemaItem(m_runtimeContext, UnopenableTokenIterator.wrap(document), options, location));
        } else {
          PreparedStatement statement = q.createStatement();

          // Embedded schemas are parsed with the statement's execution context, whose token
          // factory the normalizer then uses.
          Context context = ((AbstractStatement) statement).getExecutionContext();

          ItemIterator schemaIterator = new ItemIterator();

          // The open document becomes the context node, so the query's "./" paths start at the
          // root element.
          statement.setCurrentNode(UnopenableTokenIterator.wrap(document));

          TokenIterator items = statement.execute();

          items.open();

          while (items.hasNext()) {
            Token token = items.peekNext();

            switch (token.getKind()) {
              case Token.Kind.BEGIN_ATTRIBUTE: // import/include location attribute
                schemaIterator.bind(items);

                schemaIterator.open();

                // The first next() consumes the begin-attribute token. The following atomic token
                // is the location value, and exhaust() discards the rest of the attribute.
                schemaIterator.next();

                String uri = ((AtomicToken) schemaIterator.next()).serialize();

                schemaIterator.exhaust();

                schemaIterator.close();

                if (imports == null) {
                  imports = new ArrayList<String>(4);
                }

                imports.add(uri);

                break;

              case Token.Kind.BEGIN_ELEMENT: // embedded schema element
                schemaIterator.bind(items);

                SchemaItem schema = parseSchemaItem(context, schemaIterator, options, location);

                // The remaining tokens of this schema element are drained, so the next peekNext()
                // sees the following query result.
                schemaIterator.exhaust();

                schemaIterator.close();

                schemas.add(schema);

                break;

              default:
                // The query selects only elements and attributes, so any other token kind is a
                // type error.
                throw XQueryTypeException.BAD_TYPE.create(Token.Kind.toString(token.getKind()));
            }
          }

          items.close();
        }
      }

      document.close();
    } catch (XMLBeansUtil.ValidationException e) {
      XmlError xmlError = e.m_xmlError;

      String sourceName =
          xmlError != null && xmlError.getSourceName() != null ? xmlError.getSourceName() : location;

      throw XQueryStaticException.INVALID_SCHEMA.create(
          e, new Object[] {sourceName, xmlError != null ? xmlError.toString() : ""});
    } catch (XMLStreamException e) {
      Location l = e.getLocation();

      String sourceName = l != null && l.getSystemId() != null ? l.getSystemId() : location;

      throw XQueryStaticException.INVALID_SCHEMA.create(e, new Object[] {sourceName, e.toString()});
    } catch (XmlException e) {
      XmlError xmlError = e.getError();

      String sourceName =
          xmlError != null && xmlError.getSourceName() != null
              ? xmlError.getSourceName()
              : location;

      throw XQueryStaticException.INVALID_SCHEMA.create(e, new Object[] {sourceName, e.toString()});
    } catch (XQuerySystemException e) {
      // System exceptions propagate unwrapped. Any other XQueryException becomes INVALID_SCHEMA
      // with its text as the only argument.
      throw e;
    } catch (XQueryException e) {
      throw XQueryStaticException.INVALID_SCHEMA.create(e, new Object[] {e.toString()});
    }

    return Pair.of(schemas, imports);
  }

  // ===========================================================================

  private TokenIterator getDocumentIterator(OXQEntity entity, String location)
      throws XQueryException {
    // Document tokens are built with the basic token factory and piped through a child step that
    // matches any element, then through Deflate.
    TokenIterator contents =
        Doc.createDocumentIterator(
                entity,
                location,
                m_staticContext,
                m_runtimeContext,
                BasicTokenFactory.INSTANCE,
                null,
                false)
            .getIterator();

    ChildPath child =
        new ChildPath(
            m_runtimeContext, m_staticContext, new TokenIterator[] {contents}, ANY_ELEMENT_TEST);

    child.setTokenFactory(BasicTokenFactory.INSTANCE);

    Deflate result = new Deflate(m_runtimeContext, m_staticContext, new TokenIterator[] {child});

    result.setTokenFactory(BasicTokenFactory.INSTANCE);

    return result;
  }

  // ===========================================================================

  private SchemaItem parseSchemaItem(
      Context context, TokenIterator items, XmlOptions options, String location)
      throws XMLStreamException, XmlException, XQueryException {
    // Normalized tokens are exposed to XMLBeans as a StAX reader. The parsed document is validated
    // with XMLBeansUtil's default options before it is wrapped with this loader and its location.
    SequenceNormalizer normalizer = new SequenceNormalizer(items);

    normalizer.setTokenFactory(context.getTokenFactory());

    SchemaDocument xmlText = SchemaDocument.Factory.parse(new TokenStreamReader(normalizer), options);

    xmlText.validate(XMLBeansUtil.DEFAULT_VALIDATION_OPTIONS);

    return new SchemaItem(this, location, xmlText.getSchema());
  }

  // ===========================================================================

  private List<SchemaItem> selectWhereIdEquals(List<SchemaItem> items, String id) {
    // An empty input is returned as is. Items with a null id never match, because id is always the
    // receiver of equals.
    if (items.isEmpty()) {
      return items;
    } else {
      List<SchemaItem> result = new ArrayList<SchemaItem>();

      for (SchemaItem i : items) {
        if (id.equals(i.getId())) {
          result.add(i);
        }
      }

      return result;
    }
  }
  
  // ===========================================================================

  private List<SchemaItem> selectWhereNamespaceEquals(List<SchemaItem> items, String namespace)
      throws XQueryException {
    if (items.isEmpty()) {
      return items;
    } else {
      List<SchemaItem> result = new ArrayList<SchemaItem>();

      for (SchemaItem i : items) {
        // Masking makes a filter value of "" select schemas that have no target namespace.
        if (namespace.equals(maskNull(i.getTargetNamespace()))) {
          result.add(i);
        }
      }

      return result;
    }
  }
  
  // ===========================================================================

  public Context getStaticContext() {
    return m_staticContext;
  }

  // ===========================================================================
  // STATIC PRIVATE
  // ===========================================================================

  private static XmlOptions createParseOptions(String location) {
    // With a null location no options are passed, so XMLBeans errors carry no document source
    // name.
    return location != null ? new XmlOptions().setDocumentSourceName(location) : null;
  }

  // ===========================================================================

  private String getElementNamespace(Token token) {
    // Only element tokens can start the document iterator's output, so any other kind is treated
    // as an internal error.
    switch (token.getKind()) {
      case Token.Kind.BEGIN_ELEMENT:
        return ((BeginElementToken) token).getQName().getURI();

      case Token.Kind.FULL_NODE:
        return ((FullNodeToken) token).getQName().getURI();

      default:
        throw new IllegalStateException(Token.Kind.toString(token.getKind()));
    }
  }

  // ===========================================================================
  // PRIVATE
  // ===========================================================================

  private final Context m_staticContext;

  /**
   * This context is derived from the static context in the constructor and shared by every
   * document this loader parses.
   */
  private final Context m_runtimeContext;

  /**
   * Keys are masked target namespaces, so a schema with no target namespace is stored under "".
   */
  private final Map<String, LinkedHashSet<SchemaItem>> m_namespaceIndex;

  /**
   * Keys are document locations with the fragment removed, the same string that loadSchemaItems
   * looks up.
   */
  private final Map<String, LinkedHashSet<SchemaItem>> m_locationIndex;

  // ===========================================================================
  // PRIVATE STATIC
  // ===========================================================================

  private static final SystemQuery[] SCHEMA_SELECTOR_QUERIES =
      new SystemQuery[] {
        new SystemQuery(
            Namespace.WSDL_1.getURI(),
            new Namespace[] {Namespace.SCHEMA_NS, Namespace.WSDL_1},
            null,
            "./(wsdl:types/xs:schema | wsdl:import/@location)"),
        new SystemQuery(
            Namespace.WSDL_2.getURI(),
            new Namespace[] {Namespace.SCHEMA_NS, Namespace.WSDL_2},
            null,
            "./(wsdl:types/xs:schema | wsdl:import/@location | wsdl:include/@location)")
      };

  // ===========================================================================

  private static final NodeTest ANY_ELEMENT_TEST =
      new NodeTest(NodeTypeTest.ELEMENT_TEST, null);
}
