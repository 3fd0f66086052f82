/*
 * Collects the XQuery engine's fixed settings as static constants. It maps public W3C schema, DTD
 * and stylesheet locations to copies bundled on the classpath, and sets the default
 * static-context, parser, infoset and numeric-formatting choices. It also holds tuning and debug
 * switches that are read from JVM system properties. Each property-backed value is read exactly
 * once, when the class is initialized, so setting the property after the class has loaded has no
 * effect. Static fields are initialized in textual order, and getBoolean, being a method, can be
 * called from any of them regardless of where it is declared.
 */
package oracle.xml.xquery.context;

import java.math.RoundingMode;

import oracle.xml.xquery.compiler.BoundarySpacePolicy;
import oracle.xml.xquery.compiler.ConstructionMode;
import oracle.xml.xquery.compiler.CopyNamespacesMode;
import oracle.xml.xquery.compiler.EmptyOrder;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.LanguageVersion;
import oracle.xml.xquery.compiler.Ordering;
import oracle.xml.xquery.compiler.QueryMode;
import oracle.xml.xquery.iterators.BasicMaterializedTokenStream;
import oracle.xml.xquery.iterators.MaterializedTokenStream;
import oracle.xml.xquery.util.Namespace;

public final class XQRL
{
  /**
   * Each *_URI constant names the public location a document uses to refer to a resource. The
   * matching constant without the suffix is a path to the bundled copy, rooted at this class's
   * package directory. When adding a resource, add both halves of the pair.
   */
  public final static String XML_TYPES_URI =
    "http://www.w3.org/2001/xml.xsd";

  public final static String XML_TYPES =
    "/oracle/xml/xquery/context/xml.xsd";

  public final static String XML_SCHEMA_TYPES_URI =
    "http://www.w3.org/2001/XMLSchema.xsd";

  public final static String XML_SCHEMA_TYPES =
    "/oracle/xml/xquery/context/XMLSchema.xsd";

  /**
   * This is the formal public identifier of the XML Schema DTD. Together with the system URI in
   * XML_SCHEMA_DTD_URI, it is one of the two names a DOCTYPE declaration can use to point at that
   * DTD.
   */
  public final static String XML_SCHEMA_DTD_PUBLIC =
    "-//W3C//DTD XMLSCHEMA 200102//EN";

  public static final String XML_SCHEMA_DTD_URI =
    "http://www.w3.org/2001/XMLSchema.dtd";

  public static final String XML_SCHEMA_DTD =
    "/oracle/xml/xquery/context/XMLSchema.dtd";

  public static final String XML_SCHEMA_DATATYPES_DTD_URI =
    "http://www.w3.org/2001/datatypes.dtd";

  public static final String XML_SCHEMA_DATATYPES_DTD =
    "/oracle/xml/xquery/context/datatypes.dtd";

  public static final String XQUERY_TYPES =
    "/oracle/xml/xquery/context/xqrl-types.xsd";

  public final static String XQUERYX_TYPES_URI =
    "http://www.w3.org/2005/XQueryX/xqueryx.xsd";

  public final static String XQUERYX_TYPES =
    "/oracle/xml/xquery/context/XQueryX.xsd";

  public final static String XQUF_XQUERYX_TYPES_URI =
    "http://www.w3.org/2007/xquery-update-10/xquery-update-10-xqueryx.xsd";

  public final static String XQUF_XQUERYX_TYPES        =
    "/oracle/xml/xquery/context/XQUF-XQueryX.xsd";

  public final static String XQUERYX_STYLESHEET_URI =
    "http://www.w3.org/2005/XQueryX/xqueryx.xsl";

  public final static String XQUERYX_STYLESHEET =
    "/oracle/xml/xquery/context/XQueryX.xsl";

  public final static String XQUF_XQUERYX_STYLESHEET_URI =
    "http://www.w3.org/2007/xquery-update-10/xquery-update-10-xqueryx.xsl";

  public final static String XQUF_XQUERYX_STYLESHEET =
    "/oracle/xml/xquery/context/XQUF-XQueryX.xsl";

  /**
   * Unlike its neighbours, this key is a namespace URI taken from the Namespace enum rather than a
   * .xsd file location. Because it comes from a method call, it is not a compile-time constant and
   * is resolved when this class initializes.
   */
  public static final String SERIALIZATION_PARAM_TYPES_URI =
    Namespace.SER.uri();

  public static final String SERIALIZATION_PARAM_TYPES =
    "/oracle/xml/xquery/context/schema-for-serialization-parameters.xsd";

  public static final String SERIALIZATION_PARAM_TYPES_EXT_URI =
    Namespace.ORA_SER.uri();

  public static final String SERIALIZATION_PARAM_TYPES_EXT =
    "/oracle/xml/xquery/context/schema-for-serialization-parameters-extension.xsd";

  public final static String XPATH_FUNCTIONS_TYPES =
    "/oracle/xml/xquery/context/xpath-functions.xsd";

  public final static String XPATH_FUNCTIONS_TYPES_URI =
    "http://www.w3.org/2005/xpath-functions/xpath-functions.xsd";

  public static final String XPATH_ANALYZE_STRING =
    "/oracle/xml/xquery/context/analyze-string.xsd";

  public static final String XPATH_ANALYZE_STRING_URI =
    "http://www.w3.org/2005/xpath-functions/analyze-string.xsd";

  public static final String XPATH_SCHEMA_JSON =
    "/oracle/xml/xquery/context/schema-for-json.xsd";

  public static final String XPATH_SCHEMA_JSON_URI =
    "http://www.w3.org/2005/xpath-functions/schema-for-json.xsd";

  public static final String MEDIA_TYPE_ORACLE_XDM = "application/vnd.oracle.xml+xdm";

  public static final String XSLT_FACTORY_PROPERTY = "oracle.xml.xquery.xslt.factory";

  /**
   * This is the raw property string, read once. It is null when the property is not set at
   * class-load time.
   */
  public static final String XSLT_FACTORY =
    System.getProperty(XSLT_FACTORY_PROPERTY);

  /**
   * The defaults from here down are literal enum or primitive values. They stay fixed for the life
   * of the JVM because no system property overrides them in this class.
   */
  public static final BoundarySpacePolicy DEFAULT_BOUNDARY_SPACE_POLICY =
    BoundarySpacePolicy.STRIP;

  public static final ConstructionMode DEFAULT_CONSTRUCTION_MODE =
    ConstructionMode.PRESERVE;

  public static final CopyNamespacesMode DEFAULT_COPY_NAMESPACES_MODE =
    CopyNamespacesMode.PRESERVE_NO_INHERIT;

  public static final LanguageProfile DEFAULT_LANGUAGE_PROFILE =
    LanguageProfile.UPDATE_FACILITY;

  public static final int DEFAULT_LANGUAGE_TYPE = 1;

  public static final LanguageVersion DEFAULT_VERSION =
    LanguageVersion.V3;

  public static final EmptyOrder DEFAULT_ORDER_FOR_EMPTY_SEQUENCES =
    EmptyOrder.LEAST;

  public static final Ordering DEFAULT_ORDERING =
    Ordering.ORDERED;

  public static final QueryMode DEFAULT_QUERY_MODE =
    QueryMode.SEQUENTIAL;

  public static final Integer DEFAULT_PARSER_DOCUMENT_URI =
    2;

  public static final boolean DEFAULT_PARSER_DETECT_ENCODING = true;
  public static final boolean DEFAULT_PARSER_VALIDATING      = true;

  public static final boolean DEFAULT_INFOSET_NAMESPACES             = true;
  public static final boolean DEFAULT_INFOSET_COMMENTS               = true;
  public static final boolean DEFAULT_INFOSET_SIGNIFICANT_WHITESPACE = true;
  public static final boolean DEFAULT_INFOSET_INSIGNIFICANT_WHITESPACE = false;

  public static final boolean DEFAULT_DOM_USE_FNT           = true;
  public static final boolean DEFAULT_DOM_PASSTHROUGH       = false;

  public static final boolean DEFAULT_FEDERATION_MODE = false;

  /**
   * Decimal results keep 18 digits and round HALF_UP, which rounds away from zero on a tie: 2.5
   * becomes 3 and -2.5 becomes -3.
   */
  public static final int DECIMAL_PRECISION = 18;

  public static final RoundingMode DECIMAL_ROUNDING =
    RoundingMode.HALF_UP;

  /**
   * Double-to-string uses 18 significant digits and float-to-string uses 7. Both reuse
   * DECIMAL_ROUNDING, so changing that one field changes all three rounding modes together.
   */
  public static final int DOUBLE_TO_STRING_PRECISION = 18;

  public static final RoundingMode DOUBLE_TO_STRING_ROUNDING =
    DECIMAL_ROUNDING;

  public static final int FLOAT_TO_STRING_PRECISION = 7;

  public static final RoundingMode FLOAT_TO_STRING_ROUNDING =
    DECIMAL_ROUNDING;

  public static final boolean FNT_INSERT_DEFLATE_OPS  = false;
  public static final int  DEFAULT_ASYNC_BUFFER_SIZE  = 16;

  public static final boolean CACHE_REGEX = true;

  public static final boolean XML_NAMES_1_1 = false;

  public static final String INTERNAL_OPERATORS_ALLOWED_PROPERTY =
    "oracle.xml.xquery.allowInternalOperators";

  /**
   * This switch is off unless the property is present and reads as true. Any other value,
   * including an unparseable one, leaves it false.
   */
  public static final boolean INTERNAL_OPERATORS_ALLOWED =
    getBoolean(INTERNAL_OPERATORS_ALLOWED_PROPERTY, false);

  public static final String XMLBEANS_UTIL_CLASS = "oracle.xml.xquery.adapter.xmlbeans.ApacheXmlBeansUtil";

  /**
   * The bounded wildcard means only a MaterializedTokenStream subtype can be assigned here.
   */
  public static final Class<? extends MaterializedTokenStream> MTS_CLASS =
    BasicMaterializedTokenStream.class;

  /**
   * Debug flags assigned a literal false are compile-time constants, so Java inlines their value
   * into every class that reads them. Flipping one requires recompiling those callers, not just
   * this file. The flags below that call getBoolean are not constants and are read from this class
   * at run time.
   */
  public static final boolean DEBUG_COMPILER =
    false;

  /**
   * These debug switches default to false and turn on only when their property is set to true, in
   * any letter case.
   */
  public static final boolean DEBUG_COMPILER_LEXER =
    getBoolean("oracle.xml.xquery.DEBUG_COMPILER_LEXER", false);

  public static final boolean DEBUG_COMPILER_AST =
    getBoolean("oracle.xml.xquery.DEBUG_COMPILER_AST", false);

  public static final boolean DEBUG_COMPILER_XQUERYX =
    getBoolean("oracle.xml.xquery.DEBUG_COMPILER_XQUERYX", false);

  public static final boolean DEBUG_COMPILER_XQSX =
    getBoolean("oracle.xml.xquery.DEBUG_COMPILER_XQSX", false);

  public static final boolean DEBUG_OPTIMIZER =
    false;

  public static final boolean DEBUG_QUERYCIDE =
    false;

  public static final boolean DEBUG_RUNTIME  =
    getBoolean("oracle.xml.xquery.DEBUG_RUNTIME", false);

  public static final boolean DEBUG_TYPE_INFERENCE  =
    false;

  public static final boolean DEBUG_CATEGORY_INFERENCE  =
    getBoolean("oracle.xml.xquery.DEBUG_CATEGORY_INFERENCE", false);

  public static final boolean DEBUG_XQUERYEXCEPTION  =
    false;

  public static final boolean DEBUG_XML_PARSER =
    getBoolean("oracle.xml.xquery.DEBUG_XML_PARSER", false);

  public static final boolean DEBUG_UVM_SEMANTIC_CHECK_SANITY =
    false;

  public static final boolean DEBUG_ITERATOR_PROTOCOL =
    getBoolean("oracle.xml.xquery.DEBUG_ITERATOR_PROTOCOL", false);

  public static final String DEBUG_ITERATOR_PROTOCOL_PATTERN_PROPERTY = "oracle.xml.xquery.debug.exec.operatorLogPattern";

  /**
   * When the property is absent, this optimizer rule is on by default. Setting the property to
   * anything other than true, in any case, turns it off.
   */
  public static final String INLINE_SINGLE_EXPENSIVE_LETS_INTO_LOOPS_PROPERTY =
    "oracle.xml.xquery.compiler.INLINE_SINGLE_EXPENSIVE_LETS_INTO_LOOPS";

  public static final boolean INLINE_SINGLE_EXPENSIVE_LETS_INTO_LOOPS =
    getBoolean(INLINE_SINGLE_EXPENSIVE_LETS_INTO_LOOPS_PROPERTY, true);

  public static final String JOIN_CONFIG_ENABLED_PROPERTY =
    "oracle.xml.xquery.joins.config";

  public static final boolean JOIN_CONFIG_ENABLED =
    getBoolean(JOIN_CONFIG_ENABLED_PROPERTY, false);

  /**
   * This value holds a {0} slot, so it is a pattern for property names, one per join
   * implementation, rather than a property name in itself. It is not read anywhere in this class.
   */
  public static final String JOIN_IMPL_ENABLED_PROPERTY =
    "oracle.xml.xquery.joins.{0}.enabled";

  public static final String SORT_MIN_READ_BUFFER_SIZE_PROPERTY =
    "oracle.xml.xquery.runtime.sort.GeneralSort." +
    "MIN_READ_BUFFER_SIZE";

  /**
   * Integer.getInteger returns the default when the property is missing or cannot be decoded as an
   * integer; hex such as 0x4000 is accepted. Nothing here checks that the minimum stays at or
   * below the maximum.
   */
  public static final int SORT_MIN_READ_BUFFER_SIZE_DEFAULT =
    Integer.getInteger(SORT_MIN_READ_BUFFER_SIZE_PROPERTY, 8192);

  public static final String SORT_MAX_READ_BUFFER_SIZE_PROPERTY =
    "oracle.xml.xquery.runtime.sort.GeneralSort." +
    "MAX_READ_BUFFER_SIZE";

  public static final int SORT_MAX_READ_BUFFER_SIZE_DEFAULT =
    Integer.getInteger(SORT_MAX_READ_BUFFER_SIZE_PROPERTY, 32768);

  public static final String MEMORY_MANAGEMENT_ENABLED_PROPERTY =
    "oracle.xml.xquery.runtime.memory.ENABLED";

  public static final boolean MEMORY_MANAGEMENT_ENABLED_DEFAULT =
    getBoolean(MEMORY_MANAGEMENT_ENABLED_PROPERTY, true);

  public static final String ITEM_MAX_PROPERTY =
    "oracle.xml.xquery.runtime.memory.ITEM_MAX";

  public static final int ITEM_MAX_DEFAULT =
    Integer.getInteger(ITEM_MAX_PROPERTY, 16384);

  public static final String OPERATOR_MAX_PROPERTY =
    "oracle.xml.xquery.runtime.memory.OPERATOR_MAX";

  /**
   * With the property unset, the capacity is Integer.MAX_VALUE, which is 2147483647. With
   * OPERATOR_MAX=4 and ITEM_MAX left at 16384, it is 4 * 16384 = 65536. The product is formed in
   * int arithmetic and then widened to long.
   */
  public static final long CAPACITY_DEFAULT =
    System.getProperty(OPERATOR_MAX_PROPERTY) == null
    ? Integer.MAX_VALUE
      : Integer.getInteger(OPERATOR_MAX_PROPERTY) * ITEM_MAX_DEFAULT;

  public static final String MAX_UDF_RECURSION_DEPTH_PROPERTY =
    "oracle.xml.xquery.runtime.memory.MAX_RECURSION";

  /**
   * User-defined function calls may nest 20 levels deep unless the property supplies another
   * integer.
   */
  public static final int MAX_UDF_RECURSION_DEPTH_DEFAULT =
    Integer.getInteger(MAX_UDF_RECURSION_DEPTH_PROPERTY, 20);

  public static final String PUSH_GROUP_BY_IN_JOIN_PROPERTY =
    "oracle.xml.xquery.rewriting.rule.RulePushGroupbyIntoJoins";

  public static final boolean PUSH_GROUP_BY_ENABLED =
    getBoolean(PUSH_GROUP_BY_IN_JOIN_PROPERTY, false);

  /**
   * Property used to enable code to optimize joins to execute them
   * in the order given.
   */
  public static final String OPT_JOIN_SOURCE_ORDER =
    "query.rewriting.SOURCE_ORDER";

  /**
   * This property name has no oracle.xml.xquery. prefix. It must be set exactly as
   * query.rewriting.SOURCE_ORDER.
   */
  public static final boolean OPT_JOIN_SOURCE_ORDER_ENABLED =
    getBoolean(OPT_JOIN_SOURCE_ORDER, false);

  public static final String MAXIMUM_JOIN_PUSH_PROPERTY =
    "oracle.xml.xquery.rewriting.rule.RuleReorderInnerJoinsForMaximumPushability";

  public static final boolean MAXIMUM_JOIN_PUSH_ENABLED =
    getBoolean(MAXIMUM_JOIN_PUSH_PROPERTY, false);

  public static final String MAX_CONCATENATE_SIZE_EXPANSION_PROPERTY =
    "oracle.xml.xquery.rewriting.max_concatenate_size_expansion";

/**
 * Maximum concatenate size expansion used during rewriting.
 */
  public static final int DEFAULT_MAX_CONCATENATE_SIZE_EXPANSION =
    Integer.getInteger(MAX_CONCATENATE_SIZE_EXPANSION_PROPERTY, 3);

  public static final String MULTIPATH_PROPERTY =
    "oracle.xml.xquery.runtime.navigation.MultiPath";

  /**
   * Like INDEX_COMPARISONS below, this feature is on by default. Set the property to false to turn
   * it off.
   */
  public static final boolean MULTIPATH_ENABLED =
    getBoolean(MULTIPATH_PROPERTY, true);

  public static final String INDEX_COMPARISONS_PROPERTY =
    "oracle.xml.xquery.rewriting.INDEX_COMPARISONS";

  public static final boolean INDEX_COMPARISONS =
    getBoolean(INDEX_COMPARISONS_PROPERTY, true);

  public static final String ALLOW_NONSTANDARD_LANGUAGE_EXT_PROPERY =
    "oracle.xml.xquery.LanguageExtensions";

  public static final boolean ALLOW_NONSTANDARD_LANGUAGE_EXT =
    getBoolean(ALLOW_NONSTANDARD_LANGUAGE_EXT_PROPERY, false);

  public static final String MAXIUM_CONSTANT_EVALUATION_TOKENS_PROPERTY =
    "oracle.xml.xquery.rewriting.rule.RuleEvaluateConstantExpressions.MAX_TOKENS";

  /**
   * This limits constant folding to 1000 tokens unless the property supplies another integer.
   */
  public static final int MAXIUM_CONSTANT_EVALUATION_TOKENS =
    Integer.getInteger(MAXIUM_CONSTANT_EVALUATION_TOKENS_PROPERTY, 1000);

  public static final String ALLOW_JAVA_REGEX_OPTION_PROPERTY =
    "oracle.xml.xquery.runtime.strings.re.JAVA_REGEX";

  public static final boolean ALLOW_JAVA_REGEX_OPTION =
    getBoolean(ALLOW_JAVA_REGEX_OPTION_PROPERTY, false);

  public static final String BACKCOMPAT_CONSTRUCTORS_AS_UNTYPED_PROPERTY =
    "oracle.xml.xquery.compiler.NodeConstructor." +
    "CONSTRUCTORS_AS_UNTYPED";

  public static final boolean BACKCOMPAT_CONSTRUCTORS_AS_UNTYPED =
    getBoolean(BACKCOMPAT_CONSTRUCTORS_AS_UNTYPED_PROPERTY, false);

  /**
   * This is on by default. It turns off only for a property value other than true, in any case.
   */
  public static final String UDF_CACHE_CODEGEN_PROPERTY = "oracle.xml.xquery.runtime.core.UDF_CACHE_CODEGEN";
  public static final boolean UDF_CACHE_CODEGEN = getBoolean(UDF_CACHE_CODEGEN_PROPERTY, true);

  /**
   * This is the shared reader for every boolean switch. It looks up the system property once per
   * call, and since callers are static initializers, that means once per field.
   */
  private static boolean getBoolean(String name, boolean defaultValue) {
    String prop = System.getProperty(name);
    // Boolean.parseBoolean returns true only for the text true, ignoring case. A property set to
    // yes or 1 therefore yields false, even when defaultValue is true. The default applies only
    // when the property is entirely absent.
    return prop != null ? Boolean.parseBoolean(prop) : defaultValue;
  }

  /*
    Whether names reserved by XQuery 3.1 are allowed; off by default.
  */
  public static final String BACKCOMPAT_ALLOW_31_RESERVED_NAMES_PROPERTY =
          "oracle.xml.xquery.compiler.ALLOW_31_RESERVED_NAMES";
  /**
   * Though declared after getBoolean, this field is still initialized in textual order with the
   * other static fields when the class loads. Only the value true, in any case, enables it.
   */
  public static final boolean BACKCOMPAT_ALLOW_31_RESERVED_NAMES = getBoolean(BACKCOMPAT_ALLOW_31_RESERVED_NAMES_PROPERTY, false);
}
