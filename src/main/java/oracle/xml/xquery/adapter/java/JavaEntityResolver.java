package oracle.xml.xquery.adapter.java;

import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItem;
import javax.xml.xquery.XQSequence;
import javax.xml.xquery.XQSequenceType;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.OXQFunctionEvaluator;
import oracle.xml.xquery.OXQFunctionMetaData;
import oracle.xml.xquery.OXQJavaResolverFactory;
import oracle.xml.xquery.OXQOptions;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.ClassTools;
import oracle.xml.xquery.util.MediaType;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCAnnotations;
import oracle.xml.xquery.xqjimpl.OXQCDataFactory;
import oracle.xml.xquery.xqjimpl.OXQCFunctionMetaData;
import oracle.xml.xquery.xqjimpl.OXQCXQuerySequenceType;

import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Entity resolver for Java functions and APIs.
 * <p>
 * Modules whose namespace URI uses the {@code java} scheme are resolved by
 * generating a module from the named Java class.
 * <p>
 * External functions are resolved through a Java binding value, taken first
 * from a function annotation and otherwise from a function option. The
 * general syntax of the binding value is:
 * <blockquote><i>
 * class-name
 * [ <b>#</b> method-name ]
 * [ <b>(</b> class-type [ <b>,</b> class-type ]* <b>)</b> ]
 * </i></blockquote>
 *
 * If the class implements {@link oracle.xml.xquery.OXQFunctionEvaluator}
 * or is a token iterator, the class itself is returned and no method name
 * may be given. Otherwise a public method is looked up; if no method name
 * is given, the local name of the function is used, and the parameter and
 * return types of the method must be compatible with those of the function.
 */
public final class JavaEntityResolver extends OXQEntityResolver {

  //
  // Constants
  //

  /** The URI for the Java scheme. */
  private static final String URI_SCHEME = "java";

  /**
   * Maps Java classes to XQuery types for signature matching. Primitives map to exactly-one types,
   * and boxed and reference types to optional ones.
   */
  private static final Map<Class<?>, XQueryType> JAVA_XQUERY_TYPE_MAP = createJavaXQueryTypeMap();

  //
  // Data
  //

  private final ClassLoader m_classLoader;
  private final OXQCDataFactory m_dataFactory;

  //
  // Constructor
  //

  public JavaEntityResolver(ClassLoader classLoader, OXQCDataFactory dataFactory) {
    m_classLoader = classLoader;
    m_dataFactory = dataFactory;
  }

  //
  // OXQEntityResolver methods
  //

  @Override
  public OXQEntity resolveEntity(OXQEntityKind kind, OXQEntityLocator locator,
       OXQEntityResolverRequestOptions options) throws IOException, XQException {
    switch (kind) {
      case MODULE:
        return resolveModule(locator);
      case EXTERNAL_FUNCTION:
        return resolveExternalFunctionBinding(locator);
      default:
        return null;
    }
  }

  //
  // Resolve resource methods
  //

  /**
   * Resolves a module generated from a Java class.
   * <p>
   * Module URI is in the form:
   * <pre>
   * java:&lt;class-name&gt;
   * </pre>
   * The class name should be the fully qualified class name; for
   * example, <code>java.lang.Math</code> or
   * <code>oracle.xml.xquery.adapter.java.JavaEntityResolver</code>.
   * <p>
   * The scheme-specific part of the module URI is the Java class
   * name; for example, with the module declaration:
   * <pre>
   * declare namespace math = "java:java.lang.Math";
   * </pre>
   * the Java class is {@code java.lang.Math}.
   * <p>
   * If the module URI is malformed in such a way that the Java class
   * cannot be determined, this resolver will return a {@code null}
   * result and allow other entity resolvers to attempt resolution. If
   * the Java class cannot be loaded, a {@code XQueryStaticException}
   * is thrown.
   *
   * @param locator The entity locator specifying the module to resolve.
   *
   * @return An {@link OXQEntity} containing an item containing the
   * generated module if the class denoted by the module URI can be
   * found; or, null if the module URI is malformed or no module can be
   * generated from the class.
   *
   * @throws XQException if the Java class is not found.
   */
  private OXQEntity resolveModule(OXQEntityLocator locator) throws XQException {
    // IMPORTANT: Do nothing if System ID is not null!
    if (locator.getSystemId() != null) {
      return null;
    }

    // Module not specified so resolve module from module URI
    URI uri = locator.getNamespaceAsURI();
    if (uri == null || !URI_SCHEME.equals(uri.getScheme())) {
      // Entity resolver cannot resolve the specified URI.
      return null;
    }

    OXQEntity entity;
    String specificPart = uri.getSchemeSpecificPart();
    if (specificPart == null) {
      return null;
    }

    // Load Java class specified in URI.
    Class<?> clazz;
    try {
      // Uses the configured loader without initialising the class, unlike the Class.forName call
      // for function bindings.
      clazz = m_classLoader.loadClass(specificPart);
    } catch (ClassNotFoundException e) {
      // Throw an exception with information from original exception.
      XQueryException cause = XQueryStaticException.CLASS_NOT_FOUND.create(e, specificPart);
      throw cause;
    }

    // Generate module.
    TokenBuffer buffer = JavaModuleGenerator.createModule(
        createModuleNamespace(clazz), clazz);
    // A null module means the class cannot be expressed as a module, so other resolvers may still
    // try.
    if (buffer == null) {
      // Class cannot be converted to a module so return null.
      return null;
    }
    XQItem item = m_dataFactory.createItemFromTokenIterator(buffer.iterator());
    entity = new OXQEntity(item,
        MediaType.Base.APPLICATION_XQUERYX.toString());

    // Generated module created so return module.
    return entity;
  }

  private OXQEntity resolveExternalFunctionBinding(OXQEntityLocator externalFunctionLocator) throws XQueryException {
    Object extension = externalFunctionLocator.getExtension();
    if (!(extension instanceof OXQFunctionMetaData)) {
      // Not function metadata.
      return null;
    }
    String bindingValue = null;

    OXQCFunctionMetaData metadata = (OXQCFunctionMetaData) extension;
    OXQCAnnotations annotations = metadata.getAnnotationsInternal();
    if (annotations != null) {
      // An annotation binding takes precedence over a function option binding.
      bindingValue = annotations.getString(OXQJavaResolverFactory.OPTION_BINDING);
    }
    if (bindingValue == null) {
      OXQOptions options = metadata.getOptions();
      if (options != null) {
        bindingValue = options.getOptionValue(OXQJavaResolverFactory.OPTION_BINDING);
      }
    }
    if (bindingValue == null) {
      // No binding annotation or option specified.
      return null;
    }

    // Parse Java entity resolver option.
    JavaBindingParser parser = new JavaBindingParser(bindingValue);
    parser.parse();
    String className = parser.className;

    Class<?> clazz;
    try {
      clazz = Class.forName(className, true, m_classLoader);
    } catch (ClassNotFoundException e) {
      throw XQueryStaticException.CLASS_NOT_FOUND.create(e, className);
    }
    // Evaluator and iterator classes are returned as a whole, so a method part in the binding is
    // an error.
    if (OXQFunctionEvaluator.class.isAssignableFrom(clazz) || TokenIterator.class.isAssignableFrom(clazz)) {
      if (parser.methodName != null) {
        throw parser.badBinding();
      }
      return new OXQEntity(clazz);
    }

    String methodName = parser.methodName;
    if (methodName == null) {
      QName fnName = metadata.getName();
      methodName = fnName.getLocalPart();
    }

    List<Class<?>> methodParams;
    // An omitted parameter list and "()" are treated alike here. Both cause a search by name and
    // arity when the function has parameters.
    if (parser.methodParams == null || parser.methodParams.isEmpty()) {
      methodParams = Collections.emptyList();
    }
    else {
      methodParams = new ArrayList<Class<?>>(parser.methodParams.size());
      for (String param : parser.methodParams) {
        try {
          methodParams.add(ClassTools.deserializeClassName(param, m_classLoader));
        } catch (ClassNotFoundException e) {
          throw XQueryStaticException.CLASS_NOT_FOUND.create(e, param);
        }
      }
    }
    XQSequenceType[] paramTypes = metadata.getParameterTypes();
    XQSequenceType returnType = metadata.getReturnType();
    // The first candidate whose parameter and return types all match is chosen. With several
    // overloads, the order from getDeclaredMethods decides.
    for (Method method : getMethods(clazz, methodName, methodParams, paramTypes)) {
      if (matchTypes(method.getParameterTypes(), paramTypes)) {
        if (matchType(method.getReturnType(), returnType)) {
          return new OXQEntity(method);
        }
      }
    }
    throw XQueryTypeException.UDF_SIGNATURE_MISMATCH.create();
  }

  private boolean matchTypes(Class<?>[] javaParamTypes, XQSequenceType[] xqueryParamTypes) {
    int len = xqueryParamTypes.length;
    // Arity must match exactly; Java varargs are not expanded.
    if (javaParamTypes.length != len) {
      return false;
    }
    for (int i = 0; i < len; ++i) {
      if (!matchType(javaParamTypes[i], xqueryParamTypes[i])) {
        return false;
      }
    }
    return true;
  }

  private boolean matchType(Class<?> javaType, XQSequenceType xquerySeqType) {
    XQueryType javaXQueryType = toXQueryType(javaType);
    if (javaXQueryType == null) {
      return false;
    }
    XQueryType xqueryXQueryType = OXQCXQuerySequenceType.getXQueryType(xquerySeqType);
    // An empty-sequence function type is matched only by void. Other types match when their item
    // types overlap, ignoring cardinality.
    if (xqueryXQueryType.equals(XQueryType.EMPTY_SEQ)) {
      return javaXQueryType.equals(xqueryXQueryType);
    }
    return javaXQueryType.primeType().intersects(xqueryXQueryType.primeType());
  }

  private List<Method> getMethods(Class<?> clazz, String methodName, List<Class<?>> methodParams, XQSequenceType[] paramTypes) throws XQueryException {
    int len = paramTypes.length;
    // When the listed types match the function arity, the lookup is exact, including inherited
    // public methods. A missing method is then a static error, not a type mismatch.
    if (methodParams.size() == len) {
      try {
        return Collections.singletonList(clazz.getMethod(methodName, methodParams.toArray(new Class<?>[methodParams.size()])));
      } catch (NoSuchMethodException e) {
        throw XQueryStaticException.METHOD_NOT_FOUND.create(e, methodName, clazz.getName());
      } catch (SecurityException e) {
        throw XQueryStaticException.METHOD_NOT_FOUND.create(e, methodName, clazz.getName());
      }
    }
    // Without listed types, only methods declared by the class itself with the right arity are
    // candidates. A non-empty list of the wrong length yields no candidates and ends in a
    // signature mismatch.
    if (methodParams.isEmpty()) {
      List<Method> result = new ArrayList<Method>(5);
      for (Method m : clazz.getDeclaredMethods()) {
        if (m.getName().equals(methodName) && m.getParameterTypes().length == len) {
          result.add(m);
        }
      }
      return result;
    }
    return Collections.emptyList();
  }

  //
  // Public static method
  //

  public static XQueryType toXQuerySequenceType(Class<?> javaType) {
    XQueryType xqueryType = toXQueryType(javaType);
    if (xqueryType == null) {
      return null;
    }
    XQueryType primeType = xqueryType.primeType();
    // Alternate item types, such as those for byte[] and XMLGregorianCalendar, are widened to
    // their common supertype, keeping the quantifier.
    if (!primeType.isAlternate()) {
      return xqueryType;
    }
    return XQueryType.of(primeType.isSubtypeOf(XQueryType.ANYATOMICTYPE) ? XQueryType.ANYATOMICTYPE : primeType
        .isSubtypeOf(XQueryType.NODE) ? XQueryType.NODE : XQueryType.ITEM, xqueryType.quantifier());
  }

  /**
   * Converts the specified Java class into an XQuery type.
   *
   * @param javaType The Java class to get its equivalent XQuery
   * sequence type.
   *
   * @return An XQuery sequence type that corresponds to the specified
   * Java class or null, if the Java class does not have an equivalent
   * XQuery sequence type.
   */
  public static XQueryType toXQueryType(Class<?> javaType) {
    // XQSequence is checked before the map because it stands for any sequence, not a single item.
    if (javaType == XQSequence.class) {
      return XQueryType.ITEM_STAR;
    }
    XQueryType types = getXQueryTypeFromPrime(javaType);
    // An array of a mapped component type becomes a sequence of that type, using QUANT_STAR.
    // Arrays of arrays are not mapped, and byte[] is mapped directly before this fallback.
    if (types == null && javaType.isArray()) {
      types = getXQueryTypeFromPrime(javaType.getComponentType());
      if (types != null) {
        types = XQueryType.of(types, XQueryType.QUANT_STAR);
      }
    }
    return types;
  }

  public static String createModuleNamespace(Class<?> clazz) {
    return URI_SCHEME + ':' + clazz.getName();
  }

  //
  // Private static methods
  //

  private static XQueryType getXQueryTypeFromPrime(Class<?> javaType) {
    return JAVA_XQUERY_TYPE_MAP.get(javaType);
  }

  //
  // Private static data
  //

  private static Map<Class<?>, XQueryType> createJavaXQueryTypeMap() {
    Map<Class<?>, XQueryType> map = new HashMap<Class<?>, XQueryType>();
    // Character types
    map.put(String.class, XQueryType.STRING_QUES);
    // Binary types
    map.put(byte[].class, XQueryType.of(XQueryType.alternateOf(XQueryType.BASE64BINARY, XQueryType.HEXBINARY), XQueryType.QUANT_QUES));
    // Boolean type
    map.put(Boolean.class, XQueryType.BOOLEAN_QUES);
    map.put(Boolean.TYPE, XQueryType.BOOLEAN);
    // Byte Type
    map.put(Byte.class, XQueryType.BYTE_QUES);
    map.put(Byte.TYPE, XQueryType.BYTE);
    // Date/Time Types
    map.put(XMLGregorianCalendar.class, XQueryType.of(XQueryType.alternateOf(Arrays.asList(XQueryType.DATE, XQueryType.DATETIME, XQueryType.TIME, XQueryType.GDAY, XQueryType.GMONTH,
        XQueryType.GMONTHDAY, XQueryType.GYEAR, XQueryType.GYEARMONTH)), XQueryType.QUANT_QUES));
    // Numeric types
    map.put(BigDecimal.class, XQueryType.DECIMAL_QUES);
    map.put(Double.class, XQueryType.DOUBLE_QUES);
    map.put(Double.TYPE, XQueryType.DOUBLE);
    map.put(Duration.class, XQueryType.DURATION_QUES);
    map.put(Float.class, XQueryType.FLOAT_QUES);
    map.put(Float.TYPE, XQueryType.FLOAT);
    map.put(Integer.class, XQueryType.INT_QUES);
    map.put(Integer.TYPE, XQueryType.INT);
    map.put(BigInteger.class, XQueryType.INTEGER_QUES);
    map.put(Long.class, XQueryType.LONG_QUES);
    map.put(Long.TYPE, XQueryType.LONG);
    map.put(QName.class, XQueryType.QNAME_QUES);
    map.put(Short.class, XQueryType.SHORT_QUES);
    map.put(Short.TYPE, XQueryType.SHORT);
    // Node types
    map.put(Attr.class, XQueryType.ANYATTRIBUTE_QUES);
    map.put(Comment.class, XQueryType.COMMENT_QUES);
    map.put(Document.class, XQueryType.DOCUMENT_QUES);
    // Both Document and DocumentFragment map to a document node, matching the two results the DOM
    // conversion can produce.
    map.put(DocumentFragment.class, XQueryType.DOCUMENT_QUES);
    map.put(Element.class, XQueryType.ANYELEMENT_QUES);
    map.put(ProcessingInstruction.class, XQueryType.ANYPI_QUES);
    map.put(Text.class, XQueryType.TEXT_QUES);
    map.put(Node.class, XQueryType.NODE_QUES);
    map.put(XmlObject.class, XQueryType.NODE_QUES);
    // Item types
    map.put(XQItem.class, XQueryType.ITEM_QUES);
    map.put(Object.class, XQueryType.ITEM_QUES);
    // Empty sequence
    map.put(Void.TYPE, XQueryType.EMPTY_SEQ);
    return map;
  }
}
