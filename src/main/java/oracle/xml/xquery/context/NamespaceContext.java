/*
 * Holds prefix-to-namespace bindings in a chain of scopes, where each context keeps its own
 * bindings and a link to its parent. Lookups check the local map first and then fall back to the
 * parent, so an inner binding hides an outer one. A binding without a URI acts as an unbinding
 * that ends the search. Inactive contexts are skipped when in-scope namespaces are asked for, but
 * QName resolution, getPrefix and getAllNamespaces still see them. The flattened in-scope list is
 * cached per context and rebuilt lazily after this context's addNamespace or clear.
 */
package oracle.xml.xquery.context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.util.Namespace;

public class NamespaceContext implements NamespaceBindings {
   /**
    * Passed as expectedCount when the number of bindings is not known, which gives the map its
    * default capacity of 12.
    */
   public static final int EXPECTED_COUNT_UNKNOWN = -1;
   private final NamespaceContext m_parent;
   /**
    * When false, this context's own bindings are left out of in-scope lookups and of the in-scope
    * list, and the parent's bindings show through instead.
    */
   private final boolean m_isActive;
   /**
    * Keyed by prefix, with null turned into the empty string; insertion order sets the order of
    * local bindings in the in-scope list, and a later binding for a prefix replaces the earlier
    * one but keeps its position.
    */
   private final Map<String, NamespaceBinding> m_prefixNamespaceMap;
   /**
    * Plain int kept for callers; this class only resets it to 0 in clear.
    */
   private int m_annotation;
   /**
    * Cached result of getInScopeNamespaces, where null means it must be rebuilt; volatile so a
    * reference written on one thread is seen by others.
    */
   private volatile List<NamespaceBinding> m_inscopeNamespaces;
   /**
    * A NamespaceContext argument becomes the parent of a new, active, empty child and is not
    * copied. Any other bindings object is flattened into a new root context, and null gives an
    * empty root.
    */
   public static NamespaceContext newInstance(NamespaceBindings nsb) {
      if (nsb instanceof NamespaceContext) {
         return newInstance((NamespaceContext)nsb, true,
                            EXPECTED_COUNT_UNKNOWN);
      } else {
         NamespaceContext nsc = newInstance(null);
         if (nsb == null)
            return nsc;
         // If the source lists a prefix twice, the later binding wins, because addNamespace
         // replaces by prefix.
         for (NamespaceBinding b: nsb.getNamespaceBindings())
            nsc.addNamespace(b);
         return nsc;
      }
   }
   public static NamespaceContext newInstance(NamespaceContext parent) {
      return new NamespaceContext(parent, true, EXPECTED_COUNT_UNKNOWN);
   }
   public static NamespaceContext newInstance(NamespaceContext parent,
                                              boolean isActive) {
      return new NamespaceContext(parent, isActive, EXPECTED_COUNT_UNKNOWN);
   }
   public static NamespaceContext newInstance(NamespaceContext parent,
                                              int expectedCount) {
      return new NamespaceContext(parent, true, expectedCount);
   }
   public static NamespaceContext newInstance(NamespaceContext parent,
                                              boolean isActive,
                                              int expectedCount) {
      return new NamespaceContext(parent, isActive, expectedCount);
   }
   protected NamespaceContext(NamespaceContext parent, boolean isActive,
                              int expectedCount) {
      m_parent = parent;
      m_isActive = isActive;
      // For example, expectedCount 8 gives a capacity of 8 + 4 = 12; zero or negative counts fall
      // back to 12.
      int initCapacity = (expectedCount > 0) ? 
         expectedCount + (expectedCount / 2) : 12;
      m_prefixNamespaceMap =
         new LinkedHashMap<String, NamespaceBinding>(initCapacity);
   }
   public List<NamespaceBinding> getNamespaceBindings() {
      return getInScopeNamespaces();
   }
   /**
    * The context itself is returned, so later changes to it are visible through the returned
    * bindings.
    */
   public NamespaceBindings detachNamespaceBindings() {
      return this;
   }
   /**
    * Identity only: two contexts holding equal bindings still compare as different.
    */
   public boolean isSameNamespaceBindings(NamespaceBindings nsb) {
      return this == nsb;
   }
   /**
    * Drops local bindings, the cached list and the annotation, but keeps the parent link and the
    * active flag, so a reused context still sits in the same place in the chain.
    */
   public void clear() {
      m_prefixNamespaceMap.clear();
      m_inscopeNamespaces = null;
      m_annotation = 0;
   }
   public NamespaceContext getParent() {
      return m_parent;
   }
   public void setAnnotation(int annotation) {
      m_annotation = annotation;
   }
   public int getAnnotation() {
      return m_annotation;
   }
   public void addNamespace(String prefix, String uri) {
      addNamespace(new Namespace(prefix, uri));
   }
   /**
    * The key is taken from the binding's prefix before materializing, and the materialized binding
    * is what gets stored; clearing the cache makes the next in-scope request rebuild this
    * context's list.
    */
   public void addNamespace(NamespaceBinding nb) {
      String prefix = maskNullPrefix(nb.getPrefix());
      nb = nb.materializeNamespaceBinding();
      m_prefixNamespaceMap.put(prefix, nb);
      m_inscopeNamespaces = null;
   }
   /**
    * Looks only in this context, ignoring the parent and the active flag, and returns an unbinding
    * as is rather than null.
    */
   public NamespaceBinding getNamespaceLocal(String prefix) {
      return m_prefixNamespaceMap.get(maskNullPrefix(prefix));
   }
   /**
    * Walks up the chain whatever the active flag says; returns null when the nearest binding for
    * the prefix is an unbinding.
    */
   public NamespaceBinding getNamespace(String prefix) {
      return getNamespace(prefix, false);
   }
   public String getNamespaceBindingForPrefix(String prefix) {
      NamespaceBinding nb = getInScopeNamespace(prefix);
      return (nb == null) ? null : nb.getURI();
   }
   public NamespaceBinding getInScopeNamespace(String prefix) {
      return getNamespace(prefix, true);
   }
   /**
    * Example: the child binds "a" with no URI and the parent binds "a" to a URI, so the child's
    * unbinding is found first, null comes back and the parent is never asked. An inactive child in
    * in-scope mode finds nothing locally, so the parent's binding is returned.
    */
   private NamespaceBinding getNamespace(String prefix, boolean isInScopeMode) {
      // inactive contexts are skipped when looking up in-scope namespaces
      NamespaceBinding nb = (m_isActive || !isInScopeMode) ?
         m_prefixNamespaceMap.get(maskNullPrefix(prefix)) : null;
      if (nb != null)
         return isUnbinding(nb) ? null : nb;
      else
         return (m_parent != null) ? m_parent.getNamespace(prefix, isInScopeMode) : null;
   }
   public QNameToken resolveEQName(String qname) throws XQueryException {
      return resolveEQName(qname, false, null);
   }
   public QNameToken resolveEQName(String qname, String defaultNS)
      throws XQueryException {
      return resolveEQName(qname, true, defaultNS);
   }
   /**
    * A braced URI-qualified name carries its own namespace and is built without any prefix lookup;
    * any other name goes to resolveQName with the same settings.
    */
   private QNameToken resolveEQName(String qname, boolean unprefixed,
                                    String defaultNS) throws XQueryException {
      String uri;
      String local;
      if (CompilerTools.isURIQualifiedName(qname)) {
         uri = CompilerTools.extractURIFromBracedURILiteral(qname);
         local = CompilerTools.extractLocalFromURIQualifiedName(qname);
      } else {
         return resolveQName(qname, unprefixed, defaultNS);
      }
      return BasicTokenFactory.INSTANCE.createQName(local, uri);
   }
   public QNameToken resolveQName(String qname) throws XQueryException {
      return resolveQName(qname, false, null);
   }
   public QNameToken resolveQName(String qname, String defaultNS)
      throws XQueryException {
      return resolveQName(qname, true, defaultNS);
   }
   private QNameToken resolveQName(String qname, boolean unprefixed,
                                   String defaultNS) throws XQueryException {
      String prefix;
      String uri;
      String local;
      // Braced names are rejected here as a syntax error; they are only accepted through
      // resolveEQName.
      if (CompilerTools.isURIQualifiedName(qname)) {
         throw XQueryStaticException.SYNTAX_ERROR.
            create(CompilerTools.extractURIFromBracedURILiteralNoValidate(qname));
      }
      prefix = CompilerTools.extractPrefixFromQName(qname);
      // When a default namespace is given, an unprefixed name takes it directly, even if it is
      // null, and the empty-prefix binding is not consulted. Otherwise the empty-prefix binding is
      // looked up through the chain.
      if (prefix == null && unprefixed) {
         uri = defaultNS;
      } else {
         NamespaceBinding nb = getNamespace(prefix, false);
         if (nb != null) {
            uri = nb.getURI();
         } else {
            // A prefix with no binding, or whose nearest binding is an unbinding, raises
            // BAD_QNAME_PREFIX; an unprefixed name with no default binding just gets no namespace.
            if (prefix != null)
               throw XQueryStaticException.BAD_QNAME_PREFIX.create(prefix, qname);
            uri = null;
         }
      }
      local = CompilerTools.extractLocalFromQName(qname);
      return BasicTokenFactory.INSTANCE.createQName(local, uri, prefix);
   }
   /**
    * Null and the empty prefix share one key, so both name the default namespace.
    */
   private static String maskNullPrefix(String prefix) {
      return (prefix == null) ? "" : prefix;
   }
   /**
    * Searches from this context outward and returns the first matching prefix, so nearer scopes
    * win and insertion order decides within one context; a null uri matches a binding whose getURI
    * is null.
    */
   public String getPrefix(String uri) {
      for (NamespaceContext curr = this; curr != null; curr = curr.m_parent) {
         for (NamespaceBinding nb : curr.m_prefixNamespaceMap.values()) {
            String r = nb.getURI();
            if (uri == null) {
               if (r == null)
                  return nb.getPrefix();
            } else if (uri.equals(r)) {
               return nb.getPrefix();
            }
         }
      }
      return null;
   }
   public Map<String, String> getAllNamespaces() {
      return getAllNamespaces(new HashMap<String, String>());
   }
   /**
    * Fills the map from the root down, so each descendant's bindings overwrite its ancestors' and
    * an unbinding removes the prefix.
    */
   private Map<String, String> getAllNamespaces(Map<String, String> result) {
      if (m_parent != null)
         m_parent.getAllNamespaces(result);
      for (NamespaceBinding nb : m_prefixNamespaceMap.values()) {
         String n = maskNullPrefix(nb.getPrefix());
         if (isUnbinding(nb))
            result.remove(n);
         else
            result.put(n, nb.getURI());
      }
      return result;
   }
   public List<NamespaceBinding> getInScopeNamespaces() {
      // The volatile field is read once into a local, so the null check and the return see the
      // same list.
      List<NamespaceBinding> nsb = m_inscopeNamespaces;
      if (nsb == null) {
         m_inscopeNamespaces = nsb = createInScopeNamespaces();
      }
      return nsb;
   }
   private List<NamespaceBinding> getInScopeNamespacesLocal
      (List<NamespaceBinding> parent) {
      List<NamespaceBinding> nsb = m_inscopeNamespaces;
      if (nsb == null) {
         m_inscopeNamespaces = nsb = createInScopeNamespacesLocal(parent);
      }
      return nsb;
   }
   /**
    * Collects the ancestors nearest first, then walks them from the root, so each ancestor's
    * cached list is built on its parent's and any list already cached is reused. Example: with
    * root R, parent P and this context C, R's list starts from empty, P's from R's and C's from
    * P's.
    */
   private List<NamespaceBinding> createInScopeNamespaces() {
      int depth = 0;
      for (NamespaceContext curr = m_parent; curr != null; curr = curr.m_parent)
         depth++;
      List<NamespaceBinding> nsb = Collections.emptyList();
      if (depth > 0) {
         NamespaceContext[] arr = new NamespaceContext[depth];
         int i = 0;
         for (NamespaceContext curr = m_parent; curr != null; curr = curr.m_parent)
            arr[i++] = curr;
         // build the ancestors' lists from the root down
         for (int j = depth - 1; j >= 0; --j)
            nsb = arr[j].getInScopeNamespacesLocal(nsb);
      }
      return createInScopeNamespacesLocal(nsb);
   }
   private List<NamespaceBinding> createInScopeNamespacesLocal
      (List<NamespaceBinding> parent) {
      // An inactive or empty context returns its parent's list object itself rather than a copy.
      if (!m_isActive || m_prefixNamespaceMap.isEmpty())
         return parent;
      List<NamespaceBinding> ret = 
         new ArrayList<NamespaceBinding>(m_prefixNamespaceMap.size() + parent.size());
      // Local entries that are not unbindings come first, in insertion order, followed by parent
      // entries whose prefix has no local binding at all, so a local unbinding also hides the
      // parent's binding.
      for (NamespaceBinding nb : m_prefixNamespaceMap.values()) {
         if (!isUnbinding(nb))
            ret.add(nb);
      }
      if (!parent.isEmpty()) {
         for (NamespaceBinding nb : parent)
            if (!m_prefixNamespaceMap.containsKey(maskNullPrefix(nb.getPrefix())))
               ret.add(nb);
      }
      return ret;
   }
   /**
    * A binding without a URI marks its prefix as undeclared in this scope.
    */
   public static boolean isUnbinding(NamespaceBinding nb) {
      return !nb.hasURI();
   }
   /**
    * Empty bindings: no namespaces, every prefix maps to null, and it equals only itself.
    */
   public static final NamespaceBindings EMPTY = new NamespaceBindings() {
      public List<NamespaceBinding> getNamespaceBindings() {
         return Collections.emptyList();
      }
      public String getNamespaceBindingForPrefix(String prefix) {
         return null;
      }
      public NamespaceBindings detachNamespaceBindings() {
         return this;
      }
      public boolean isSameNamespaceBindings(NamespaceBindings nsb) {
         return this == nsb;
      }
   };
}
