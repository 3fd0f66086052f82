/*
 * Keeps the XMLBeans type systems compiled from the schemas imported into one context, and mirrors
 * their types, elements and attributes into an XQueryTypeManager chained to the parent's.
 * addSchema gathers the requested documents with their imports and includes through the nearest
 * SchemaLoader up the chain. It compiles them against the union loader of everything already in
 * scope, then records the target namespaces and drops the cached union. Last, TypeBuilder turns
 * the compiled components into XQuery types. Namespace, loader and type-system lookups walk this
 * manager first and then its parents.
 */
package oracle.xml.xquery.schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.namespace.QName;

import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.schema.xmlbeans.SchemaItem;
import oracle.xml.xquery.schema.xmlbeans.SchemaItemLoader;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.RootTypeManager;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeAttributeNode;
import oracle.xml.xquery.types.XQueryTypeCache;
import oracle.xml.xquery.types.XQueryTypeComplexNode;
import oracle.xml.xquery.types.XQueryTypeDerivation;
import oracle.xml.xquery.types.XQueryTypeElementNode;
import oracle.xml.xquery.types.XQueryTypeManager;
import oracle.xml.xquery.types.XQueryTypeNode;
import oracle.xml.xquery.types.XQueryTypeReference;
import oracle.xml.xquery.types.XQueryTypeSimpleNode;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;

import org.apache.xmlbeans.SchemaAttributeModel;
import org.apache.xmlbeans.SchemaGlobalAttribute;
import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaLocalAttribute;
import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;

/**
 * The schemas in scope of a context: the compiled XMLBeans type systems of
 * the imported schemas and the XQuery types made from them. Managers are
 * chained; a child sees the schemas of its parents.
 */
public class XQuerySchemaManager
{
    /**
     * Null only for the root manager; loaders, namespaces and type systems are looked up through
     * this chain.
     */
    private final XQuerySchemaManager m_parent;

    /**
     * May be null; findLoader then takes the loader of the nearest parent that has one.
     */
    private final SchemaLoader m_loader;

    private final XQueryTypeManager m_typeManager;

    /**
     * Copy-on-write, which lets getNativeTypeLoader read a parent's list without holding that
     * parent's lock.
     */
    private final List<SchemaTypeSystem> m_typeSystems = new CopyOnWriteArrayList<SchemaTypeSystem>();

    /**
     * Target namespaces imported by this manager, with no namespace held in its
     * SchemaItemLoader.maskNull form. It is read under this manager's lock.
     */
    private final Set<String> m_namespaces = new LinkedHashSet<String>();

    /**
     * Cached union of all loaders in scope; null means it must be rebuilt, and addSchema sets it
     * to null after each successful compile.
     */
    private volatile SchemaTypeLoader m_nativeLoader;

    /**
     * The root manager, with the built-in types only.
     */
    public XQuerySchemaManager()
    {
        m_parent = null;
        m_loader = null;
        // The root uses the shared RootTypeManager instance, which holds the built-in types.
        m_typeManager = RootTypeManager.instance();
    }

    public XQuerySchemaManager(XQuerySchemaManager parent, SchemaLoader loader)
    {
        m_parent = parent;
        m_loader = loader;
        // Each child gets a new type manager built over its parent's, and TypeBuilder adds this
        // context's types into it.
        m_typeManager = new XQueryTypeManager(parent.getTypeManager());
    }

    public XQueryTypeManager getTypeManager()
    {
        return m_typeManager;
    }

    public XQuerySchemaManager getParent()
    {
        return m_parent;
    }

    /**
     * Imports the schemas of the declarations: loads them with their
     * imports and includes, compiles them and makes their types, elements
     * and attributes known to the type manager.
     */
    public synchronized void addSchema(List<ImportDeclaration> imports) throws XQueryException
    {
        // Schema import is unsupported when no manager in the chain has a loader.
        SchemaLoader loader = findLoader();
        if (loader == null)
            throw XQueryStaticException.SCHEMA_IMP_UNSUP.create();
        SchemaItemLoader itemLoader = loader.getItemLoader();

        Map<SchemaDocument.Schema, SchemaItem> items = new LinkedHashMap<SchemaDocument.Schema, SchemaItem>();
        for (ImportDeclaration decl : imports)
        {
            String namespace = decl.getNamespace();
            // An empty namespace means no namespace, so it is treated as null from here on.
            if (namespace != null && namespace.length() == 0)
                namespace = null;
            // A namespace already imported here or in a parent is not loaded again.
            if (isNamespaceImported(namespace))
                continue;
            List<String> locations = decl.getLocations();
            List<SchemaItem> found = new ArrayList<SchemaItem>();
            // Without location hints, the item loader is asked for the namespace alone. With
            // hints, each location is resolved against the resolver context's base URI and loaded
            // under the declared namespace.
            if (locations == null || locations.isEmpty())
                found.addAll(SchemaItem.load(itemLoader, SchemaItemLoader.maskNull(namespace), null));
            else
                for (String location : locations)
                    found.addAll(SchemaItem.load(itemLoader, namespace, resolve(loader, location)));
            // When no document is found for a declaration, the whole import fails with that
            // namespace, before anything is compiled.
            if (found.isEmpty())
                throw XQueryStaticException.SCHEMA_NOT_FOUND.create(namespace, "");
            // collect adds each item and, recursively, what it imports and includes. The map is
            // keyed by schema object, so each document enters once.
            for (SchemaItem item : found)
                collect(itemLoader, item, items);
        }
        // Every requested namespace was already imported, so there is nothing to compile.
        if (items.isEmpty())
            return;

        List<XmlObject> documents = new ArrayList<XmlObject>();
        for (SchemaItem item : items.values())
        {
            // A gathered document whose target namespace is already imported is left out, unless
            // one of these declarations names that namespace.
            if (isNamespaceImported(item.getTargetNamespace()) && !isRequested(item, imports))
                continue;
            // Each schema is wrapped in a new document carrying its location as the source name,
            // so compile errors can name the file.
            SchemaDocument document = SchemaDocument.Factory.newInstance(documentOptions(item));
            document.setSchema(item.getSchema());
            documents.add(document);
        }

        List<Object> errors = new ArrayList<Object>();
        XmlOptions options = new XmlOptions();
        // Compile errors collect in this list and are put into the exception message.
        options.setErrorListener(errors);
        // The unique particle attribution and particle valid restriction checks are turned off for
        // this compile.
        options.setCompileNoUpaRule();
        options.setCompileNoPvrRule();
        SchemaTypeSystem sts;
        try
        {
            // The compile runs against every schema already in scope plus the context type loader,
            // so the new documents may refer to components imported earlier.
            sts = XmlBeans.compileXsd(documents.toArray(new XmlObject[documents.size()]),
                XmlBeans.typeLoaderUnion(new SchemaTypeLoader[] {
                    getNativeTypeLoader(), XmlBeans.getContextTypeLoader() }),
                options);
        }
        catch (XmlException e)
        {
            throw XQueryStaticException.INVALID_SCHEMA.create(e, String.valueOf(errors));
        }

        // The type system and namespaces are recorded only after a successful compile, so a
        // failure leaves this manager as it was.
        m_typeSystems.add(sts);
        for (SchemaItem item : items.values())
            m_namespaces.add(SchemaItemLoader.maskNull(item.getTargetNamespace()));
        // Drops the cached union so that the next getNativeTypeLoader call includes the new type
        // system.
        m_nativeLoader = null;

        // The XQuery types are made last, from the compiled system only.
        new TypeBuilder(m_typeManager).build(sts);
    }

    /**
     * @return a loader that knows the type, or null
     */
    public SchemaTypeLoader findNativeTypeLoader(QName typeName)
    {
        SchemaTypeLoader loader = getNativeTypeLoader();
        // Returns the whole union loader, not just the type system that defines the name.
        return loader.findType(typeName) != null ? loader : null;
    }

    /**
     * @return a loader that knows the global element, or null
     */
    public SchemaTypeLoader findNativeElementLoader(QName elemName)
    {
        SchemaTypeLoader loader = getNativeTypeLoader();
        return loader.findElement(elemName) != null ? loader : null;
    }

    /**
     * @return a loader that knows the global attribute, or null
     */
    public SchemaTypeLoader findNativeAttributeLoader(QName attrName)
    {
        SchemaTypeLoader loader = getNativeTypeLoader();
        return loader.findAttribute(attrName) != null ? loader : null;
    }

    /**
     * @return the loader of all the schemas in scope, the built-in types
     *         included
     */
    public synchronized SchemaTypeLoader getNativeTypeLoader()
    {
        SchemaTypeLoader loader = m_nativeLoader;
        if (loader == null)
        {
            List<SchemaTypeLoader> loaders = new ArrayList<SchemaTypeLoader>();
            // Order of the union: this manager's newest type system first, then its older ones,
            // then each parent's in the same way, and the built-in types last. For example,
            // systems A then B over a parent holding C give B, A, C, built-ins.
            for (XQuerySchemaManager m = this; m != null; m = m.m_parent)
                for (int i = m.m_typeSystems.size() - 1; i >= 0; i--)
                    loaders.add(m.m_typeSystems.get(i));
            loaders.add(XMLBeansUtil.getBuiltInTypeLoader());
            // With only the built-in loader present, that loader is used as it is instead of a
            // union of one.
            loader = loaders.size() == 1 ? loaders.get(0)
                : XmlBeans.typeLoaderUnion(loaders.toArray(new SchemaTypeLoader[loaders.size()]));
            m_nativeLoader = loader;
        }
        return loader;
    }

    /**
     * @return true if a schema for the namespace is imported here or in a
     *         parent
     */
    public boolean isNamespaceImported(String namespace)
    {
        String ns = SchemaItemLoader.maskNull(namespace);
        // Each manager is locked only while its own set is read, one manager at a time, up to the
        // root.
        for (XQuerySchemaManager m = this; m != null; m = m.m_parent)
            synchronized (m)
            {
                if (m.m_namespaces.contains(ns))
                    return true;
            }
        return false;
    }

    private SchemaLoader findLoader()
    {
        // The nearest loader wins: this manager's own, otherwise the closest parent's.
        for (XQuerySchemaManager m = this; m != null; m = m.m_parent)
            if (m.m_loader != null)
                return m.m_loader;
        return null;
    }

    /**
     * Resolves a location hint against the base URI of the context that
     * resolves the schemas.
     */
    private static AnyURI resolve(SchemaLoader loader, String location) throws XQueryException
    {
        AnyURI uri = new AnyURI(location);
        // Only a Context provider supplies a base URI; otherwise the hint is used as written.
        return loader.getResolverProvider() instanceof Context
            ? uri.resolveAgainstBaseURI((Context) loader.getResolverProvider())
            : uri;
    }

    private static boolean isRequested(SchemaItem item, List<ImportDeclaration> imports)
    {
        // Both sides are masked, so a null namespace on either side matches an absent one.
        String ns = SchemaItemLoader.maskNull(item.getTargetNamespace());
        for (ImportDeclaration decl : imports)
            if (ns.equals(SchemaItemLoader.maskNull(decl.getNamespace())))
                return true;
        return false;
    }

    private static XmlOptions documentOptions(SchemaItem item)
    {
        XmlOptions options = new XmlOptions();
        if (item.getLocation() != null)
            options.setDocumentSourceName(item.getLocation());
        return options;
    }

    /**
     * Adds the item and the schemas it imports or includes.
     */
    private void collect(SchemaItemLoader itemLoader, SchemaItem item,
                         Map<SchemaDocument.Schema, SchemaItem> items) throws XQueryException
    {
        // Stops at a schema already gathered, which also ends any cycle of imports or includes.
        if (items.containsKey(item.getSchema()))
            return;
        items.put(item.getSchema(), item);

        // Relative locations inside the document are resolved against the document's own location;
        // a document with no location gives a null base.
        AnyURI base = item.getLocation() != null ? new AnyURI(item.getLocation()) : null;
        SchemaDocument.Schema schema = item.getSchema();

        for (org.apache.xmlbeans.impl.xb.xsdschema.ImportDocument.Import imp : schema.getImportArray())
        {
            String namespace = imp.getNamespace();
            // The schema and xml namespaces are not loaded, and neither are namespaces already in
            // scope.
            if (Namespace.XML_SCHEMA_NS_URI.equals(namespace) || Namespace.XML_NS_URI.equals(namespace)
                || isNamespaceImported(namespace))
                continue;
            String location = imp.getSchemaLocation();
            // A schemaLocation is resolved against the base; an import without one is looked up by
            // its namespace alone.
            List<SchemaItem> found = location != null
                ? SchemaItem.load(itemLoader, namespace, new AnyURI(location).resolveAgainstBaseURI(base))
                : SchemaItem.load(itemLoader, SchemaItemLoader.maskNull(namespace), null);
            for (SchemaItem f : found)
                collect(itemLoader, f, items);
        }
        for (org.apache.xmlbeans.impl.xb.xsdschema.IncludeDocument.Include inc : schema.getIncludeArray())
        {
            String location = inc.getSchemaLocation();
            // An include without a location cannot be followed, so it is skipped.
            if (location == null)
                continue;
            // Included documents are loaded with a null namespace argument.
            for (SchemaItem f : SchemaItem.load(itemLoader, null, new AnyURI(location).resolveAgainstBaseURI(base)))
                collect(itemLoader, f, items);
        }
    }

    /**
     * Makes the XQuery types of a compiled type system.
     */
    private static final class TypeBuilder
    {
        private final XQueryTypeManager m_manager;

        private final XQueryTypeCache m_cache;

        /**
         * Identity maps: each compiled SchemaType object maps to the XQuery type made for it.
         */
        private final Map<SchemaType, XQueryType> m_built = new IdentityHashMap<SchemaType, XQueryType>();

        /**
         * References handed out before their type was built; build fills them in at the end.
         */
        private final Map<SchemaType, XQueryTypeReference> m_pending =
            new IdentityHashMap<SchemaType, XQueryTypeReference>();

        /**
         * Caches the name made for each type, so an anonymous type keeps one name for every use.
         */
        private final Map<SchemaType, QNameToken> m_names = new HashMap<SchemaType, QNameToken>();

        TypeBuilder(XQueryTypeManager manager)
        {
            m_manager = manager;
            m_cache = manager.getTypeCache();
        }

        void build(SchemaTypeSystem sts)
        {
            // Global types are built first, so that later declarations find them already built.
            for (SchemaType st : sts.globalTypes())
                typeOf(st);
            for (SchemaGlobalAttribute ga : sts.globalAttributes())
            {
                QNameToken name = qname(ga.getName());
                // Each global attribute becomes an attribute node test on its name, whose content
                // is the type of its declaration, and is registered under that name.
                XQueryTypeNode node = XQueryTypeAttributeNode.of(new NameTest(name), true,
                    XQueryTypeReference.of(typeOf(ga.getType())));
                XQueryType type = XQueryType.of(node, m_cache);
                type.setAsSchemaType(true);
                m_manager.addAttribute(name, type);
            }
            Map<QName, List<XQueryType>> groups = new HashMap<QName, List<XQueryType>>();
            Map<QName, XQueryType> elements = new HashMap<QName, XQueryType>();
            for (SchemaGlobalElement ge : sts.globalElements())
            {
                QNameToken name = qname(ge.getName());
                // A head that has members gets an empty list now, which is filled below once every
                // element type exists.
                List<XQueryType> members = ge.substitutionGroupMembers().length == 0 ? null
                    : new ArrayList<XQueryType>();
                // referenceTo is used rather than typeOf, so an element type not yet built gets a
                // pending reference instead of being built here.
                XQueryTypeNode node = XQueryTypeElementNode.of(new NameTest(name), true, ge.isNillable(),
                    referenceTo(ge.getType()), members, ge.isAbstract(), ge.blockSubstitution());
                XQueryType type = XQueryType.of(node, m_cache);
                type.setAsSchemaType(true);
                m_manager.addElement(name, type);
                elements.put(ge.getName(), type);
                if (members != null)
                    groups.put(ge.getName(), members);
            }
            // Each member joins the group of its head once all declarations are made.
            for (SchemaGlobalElement ge : sts.globalElements())
            {
                // Only heads declared in this type system have a list; a member whose head comes
                // from elsewhere is not added.
                SchemaGlobalElement head = ge.substitutionGroup();
                if (head != null && groups.containsKey(head.getName()))
                    groups.get(head.getName()).add(elements.get(ge.getName()));
            }
            // Building a pending type may hand out new references. Each round therefore copies and
            // clears the map before filling it, and the loop repeats until a round adds no
            // references.
            while (!m_pending.isEmpty())
            {
                List<Map.Entry<SchemaType, XQueryTypeReference>> pending =
                    new ArrayList<Map.Entry<SchemaType, XQueryTypeReference>>(m_pending.entrySet());
                m_pending.clear();
                for (Map.Entry<SchemaType, XQueryTypeReference> e : pending)
                    e.getValue().setToType(typeOf(e.getKey()));
            }
        }

        private QNameToken qname(QName name)
        {
            return BasicTokenFactory.INSTANCE.createQName(name);
        }

        private QNameToken nameOf(SchemaType st)
        {
            QNameToken name = m_names.get(st);
            if (name == null)
            {
                // An anonymous type takes the namespace of the nearest named outer type, or of the
                // global element that holds it.
                String ns = st.getTypeSystem() != null ? outerNamespace(st) : null;
                name = qname(XMLBeansUtil.getTypeNameOf(st, ns));
                m_names.put(st, name);
            }
            return name;
        }

        private static String outerNamespace(SchemaType st)
        {
            // Walks outward; for example, an anonymous type nested in named type T of namespace N
            // is named in N.
            for (SchemaType t = st; t != null; t = t.getOuterType())
                if (t.getName() != null)
                    return t.getName().getNamespaceURI();
                else if (t.getContainerField() instanceof SchemaGlobalElement)
                    return t.getContainerField().getName().getNamespaceURI();
            return null;
        }

        /**
         * A reference to the type of a schema type, set once all types are
         * made, so that types may refer to themselves.
         */
        private XQueryTypeReference referenceTo(SchemaType st)
        {
            // Built-in or already-built types are wrapped at once. Any other type gets one shared
            // pending reference per schema type, named with the name it will later have.
            XQueryType type = builtIn(st);
            if (type == null)
                type = m_built.get(st);
            if (type != null)
                return XQueryTypeReference.of(type);
            XQueryTypeReference ref = m_pending.get(st);
            if (ref == null)
            {
                ref = XQueryTypeReference.named(nameOf(st));
                m_pending.put(st, ref);
            }
            return ref;
        }

        private XQueryType builtIn(SchemaType st)
        {
            // A missing type, or the XMLBeans no-type, maps to xs:anyType.
            if (st == null || st.isNoType())
                return XQueryType.ANYTYPE;
            QName name = st.getName();
            // Only types in the schema namespace count as built-in, so null here means a type
            // defined by a user schema.
            if (name == null || !Namespace.XML_SCHEMA_NS_URI.equals(name.getNamespaceURI()))
                return null;
            XQueryType type = m_manager.findType(qname(name));
            if (type != null)
                return type;
            // A schema-namespace type unknown to the type manager falls back to anySimpleType or
            // anyType, according to its kind.
            return st.isSimpleType() ? XQueryType.ANYSIMPLETYPE : XQueryType.ANYTYPE;
        }

        private XQueryType typeOf(SchemaType st)
        {
            XQueryType type = builtIn(st);
            if (type != null)
                return type;
            // A type is built only once per builder; later requests reuse it.
            type = m_built.get(st);
            if (type != null)
                return type;

            QNameToken name = nameOf(st);
            // Anonymous types have no name in XMLBeans, and they are marked as not global.
            boolean global = st.getName() != null;
            XQueryTypeNode node;

            if (st.isSimpleType())
            {
                switch (st.getSimpleVariety())
                {
                case SchemaType.LIST:
                    // A list type is zero or more items of its item type, and it keeps its base
                    // type.
                    node = XQueryTypeSimpleNode.of(name, global,
                        XQueryType.of(typeOf(st.getListItemType()), XQueryType.QUANT_STAR),
                        XQueryTypeSimpleNode.Variety.LIST, typeOf(st.getBaseType()));
                    break;
                case SchemaType.UNION:
                {
                    // A union type is the alternation of its member types, in the order XMLBeans
                    // gives them.
                    List<XQueryType> members = new ArrayList<XQueryType>();
                    for (SchemaType member : st.getUnionMemberTypes())
                        members.add(typeOf(member));
                    node = XQueryTypeSimpleNode.of(name, global, XQueryType.alternateOf(members),
                        XQueryTypeSimpleNode.Variety.UNION, typeOf(st.getBaseType()));
                    break;
                }
                default:
                    node = XQueryTypeSimpleNode.of(name, global, typeOf(st.getBaseType()),
                        XQueryTypeSimpleNode.Variety.ATOMIC);
                    break;
                }
            }
            else
            {
                // The content holds the attributes, then the children; the last argument marks
                // mixed content.
                XQueryType content = contentOf(st);
                XQueryTypeDerivation derivation = XQueryTypeDerivation.of(typeOf(st.getBaseType()), false,
                    content, st.getContentType() == SchemaType.MIXED_CONTENT);
                node = XQueryTypeComplexNode.of(name, global, derivation,
                    st.finalRestriction(), st.finalExtension());
            }

            type = XQueryType.of(node, m_cache);
            type.setAsSchemaType(true);
            m_built.put(st, type);
            // The type is cached first and then registered under its name in the type manager.
            m_manager.addType(name, type);
            return type;
        }

        /**
         * The attributes, then the content of a complex type.
         */
        private XQueryType contentOf(SchemaType st)
        {
            // Starts from the empty sequence and appends attributes in the order the model lists
            // them.
            XQueryType result = XQueryType.EMPTY_SEQ;

            SchemaAttributeModel attributes = st.getAttributeModel();
            if (attributes != null)
            {
                for (SchemaLocalAttribute a : attributes.getAttributes())
                {
                    XQueryType attribute = XQueryType.of(
                        XQueryTypeAttributeNode.of(new NameTest(qname(a.getName())), false,
                            XQueryTypeReference.of(typeOf(a.getType()))), m_cache);
                    // Only required attributes stay exactly one; every other use gets the ?
                    // quantifier.
                    if (a.getUse() != SchemaLocalAttribute.REQUIRED)
                        attribute = XQueryType.of(attribute, XQueryType.QUANT_QUES);
                    result = XQueryType.sequenceOf(result, attribute);
                }
                // An attribute wildcard of any kind of processing allows zero or more further
                // attributes.
                if (attributes.getWildcardProcess() != SchemaAttributeModel.NONE)
                    result = XQueryType.sequenceOf(result, XQueryType.ANYATTRIBUTE_STAR);
            }

            switch (st.getContentType())
            {
            case SchemaType.SIMPLE_CONTENT:
            {
                // Takes the simple type that the content is based on, or anySimpleType when there
                // is none.
                SchemaType simple = st.getContentBasedOnType();
                result = XQueryType.sequenceOf(result,
                    simple != null ? typeOf(simple) : XQueryType.ANYSIMPLETYPE);
                break;
            }
            case SchemaType.ELEMENT_CONTENT:
                result = XQueryType.sequenceOf(result, particle(st.getContentModel()));
                break;
            case SchemaType.MIXED_CONTENT:
                // Mixed content interleaves the element model with any number of text nodes.
                result = XQueryType.sequenceOf(result,
                    XQueryType.shuffleOf(particle(st.getContentModel()), XQueryType.TEXT_STAR));
                break;
            // Empty content adds nothing after the attributes.
            default:
                break;
            }

            return result;
        }

        private XQueryType particle(SchemaParticle p)
        {
            // A missing content model gives the empty sequence.
            if (p == null)
                return XQueryType.EMPTY_SEQ;

            XQueryType type;
            switch (p.getParticleType())
            {
            case SchemaParticle.SEQUENCE:
            case SchemaParticle.CHOICE:
            case SchemaParticle.ALL:
            {
                List<XQueryType> children = new ArrayList<XQueryType>();
                for (SchemaParticle child : p.getParticleChildren())
                    children.add(particle(child));
                // sequence, choice and all map to sequence, alternation and shuffle (any order);
                // an empty group gives the empty sequence.
                type = children.isEmpty() ? XQueryType.EMPTY_SEQ
                    : p.getParticleType() == SchemaParticle.SEQUENCE ? XQueryType.sequenceOf(children)
                    : p.getParticleType() == SchemaParticle.CHOICE ? XQueryType.alternateOf(children)
                    : XQueryType.shuffleOf(children);
                break;
            }
            case SchemaParticle.ELEMENT:
                // The node counts as global when the particle is itself a global element
                // declaration; its content type may still be pending.
                type = XQueryType.of(XQueryTypeElementNode.of(new NameTest(qname(p.getName())),
                    p instanceof SchemaGlobalElement, p.isNillable(), referenceTo(p.getType()), null),
                    m_cache);
                break;
            default:
                // Wildcards and any other particle kind become any element.
                type = XQueryType.ANYELEMENT;
                break;
            }

            int min = p.getIntMinOccurs();
            int max = p.getIntMaxOccurs();
            // A maxOccurs of 0 removes the particle entirely, whatever its type.
            if (max == 0)
                return XQueryType.EMPTY_SEQ;
            // With max 1, min 0 gives ? and min 1 gives exactly one; for example, min 2 and max 5
            // give +, and min 0 with a larger max gives *. Exact bounds beyond these are not kept.
            int quantifier = max == 1
                ? (min == 0 ? XQueryType.QUANT_QUES : XQueryType.QUANT_ONE)
                : (min == 0 ? XQueryType.QUANT_STAR : XQueryType.QUANT_PLUS);
            return XQueryType.of(type, quantifier);
        }
    }
}
