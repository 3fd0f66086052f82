/*
 * Immutable prefix-and-URI binding, plus shared constants for the XML, schema, XQuery,
 * serialization and extension namespaces the processor uses. The constructor stores an empty
 * prefix or URI as null, so null is the only absent value seen by getPrefix, getURI and hasURI.
 * Each instance is its own NamespaceBinding and can build QName tokens through BasicTokenFactory
 * or javax.xml.namespace QNames.
 */
package oracle.xml.xquery.util;

import javax.xml.namespace.QName;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.QNameToken;

public final class Namespace implements NamespaceBinding
{
  
  public static final String XML_NS_PREFIX = "xml";
  public static final String XML_NS_URI = "http://www.w3.org/XML/1998/namespace";
  public static final String XMLNS_ATTRIBUTE = "xmlns";
  public static final String XMLNS_ATTRIBUTE_NS_URI = "http://www.w3.org/2000/xmlns/";
  public static final String XML_SCHEMA_NS_PREFIX = "xs";
  public static final String XML_SCHEMA_NS_URI = "http://www.w3.org/2001/XMLSchema";
  public static final String XML_SCHEMA_INSTANCE_NS_PREFIX = "xsi";
  public static final String XML_SCHEMA_INSTANCE_NS_URI = "http://www.w3.org/2001/XMLSchema-instance";
  
  /**
   * Both parts are null, so hasURI is false and createJavaQName gives names in no namespace.
   */
  public static final NamespaceBinding EMPTY = new Namespace(null, null);
  
  public static final Namespace XML_NS = new Namespace("xml", XML_NS_URI);
  public static final Namespace XMLNS_NS = new Namespace(XMLNS_ATTRIBUTE, XMLNS_ATTRIBUTE_NS_URI);
  public static final Namespace SCHEMA_NS = new Namespace("xs", XML_SCHEMA_NS_URI);
  public static final Namespace XSI_NS = new Namespace("xsi", XML_SCHEMA_INSTANCE_NS_URI);
  public static final Namespace FN = new Namespace("fn", "http://www.w3.org/2005/xpath-functions");
  /**
   * Static fields initialize in text order, so FN must stay declared above the constants that read
   * it; moving it below would leave FN null here and fail class loading. MATH is FN's URI with
   * "/math" appended.
   */
  public static final Namespace MATH = new Namespace("math", FN.uri() + "/math");
  public static final Namespace ARRAY = new Namespace("array", FN.uri() + "/array");
  public static final Namespace MAP = new Namespace("map", FN.uri() + "/map");
  public static final Namespace LOCAL = new Namespace("local", "http://www.w3.org/2005/xquery-local-functions");
  public static final Namespace XQX = new Namespace("xqx", "http://www.w3.org/2005/XQueryX");
  public static final Namespace XQSX = new Namespace("xqsx", "http://www.w3.org/2008/xquery-sx-10");
  public static final Namespace SER = new Namespace("output", "http://www.w3.org/2010/xslt-xquery-serialization");
  /**
   * Constants with a null prefix have only a URI, so the QNames they create carry no prefix.
   */
  public static final Namespace XQUERY = new Namespace(null, "http://www.w3.org/2012/xquery");
  public static final Namespace FN_BEA = new Namespace("fn-bea", "http://www.bea.com/xquery/xquery-functions");
  public static final Namespace ERR = new Namespace("err", "http://www.w3.org/2005/xqt-errors");
  public static final Namespace ORA_ERR = new Namespace("ora-err", "http://xmlns.oracle.com/xdk/xquery/error");
  public static final Namespace ORA_EXTENSION = new Namespace("ora-ext", "http://xmlns.oracle.com/xdk/xquery/extension");
  public static final Namespace OP = new Namespace(null, "http://www.w3.org/2005/xpath-operators");
  public static final Namespace OP_ORA = new Namespace(null, "http://xmlns.oracle.com/xdk/xquery/operator");
  public static final Namespace DT_ORA_INTERNAL = new Namespace(null, "http://xmlns.oracle.com/xdk/xquery/datatypes/internal");
  public static final Namespace XQUF = new Namespace("upd", "http://www.w3.org/2007/xquery-update-10");
  
  public static final Namespace XDK_XQUERY = new Namespace(null, "http://xmlns.oracle.com/xdk/xquery");
  /**
   * The same ordering rule applies to XDK_XQUERY and COLLATION, which must be initialized before
   * the constants that append to their URI; ORA_FN, for example, is that URI plus "/function".
   */
  public static final Namespace ORA_FN = new Namespace("ora-fn", XDK_XQUERY.m_uri + "/function");
  public static final Namespace ORA_VAR = new Namespace("ora-var", XDK_XQUERY.m_uri + "/variable");
  public static final Namespace ORA_XML = new Namespace("ora-xml", XDK_XQUERY.m_uri + "/xml");
  public static final Namespace ORA_JAVA = new Namespace("ora-java", XDK_XQUERY.m_uri + "/java");
  public static final Namespace ORA_SER = new Namespace("ora-out", XDK_XQUERY.m_uri + "/serialization");
  
  public static final Namespace COLLATION = new Namespace(null, XDK_XQUERY.m_uri + "/collation");
  public static final Namespace COLLATION_ORACLE = new Namespace(null, COLLATION.m_uri + "/oracle");
  public static final Namespace UCA_COLLATION = new Namespace(null, "http://www.w3.org/2013/collation/UCA");
  
  /**
   * Both WSDL versions use the "wsdl" prefix, so only the URI tells them apart; Namespace keeps
   * Object equality, so separate instances never compare equal.
   */
  public static final Namespace WSDL_1 = new Namespace("wsdl", "http://schemas.xmlsoap.org/wsdl/");
  public static final Namespace WSDL_2 = new Namespace("wsdl", "http://www.w3.org/ns/wsdl");
  
  private final String m_prefix;
  private final String m_uri;
  
  public Namespace(String prefix, String uri) {
    m_prefix = (prefix != null) && !prefix.isEmpty() ? prefix : null;
    m_uri    = (uri != null) && !uri.isEmpty() ? uri : null;
  }
  
  /**
   * Deprecated aliases that delegate to getPrefix and getURI.
   */
  @Deprecated
  public String prefix() {
    return getPrefix();
  }
  
  public String getPrefix() {
    return m_prefix;
  }
  
  @Deprecated
  public String uri() {
    return getURI();
  }
  
  public String getURI() {
    return m_uri;
  }
  
  public boolean hasURI() {
    return m_uri != null;
  }
  
  /**
   * It is already a concrete binding, so it returns itself.
   */
  public NamespaceBinding materializeNamespaceBinding() {
    return this;
  }
  
  public QNameToken createQName(String localName) {
    return BasicTokenFactory.INSTANCE.createQName(localName, m_uri, m_prefix);
  }
  
  /**
   * javax.xml.namespace.QName rejects a null prefix, so a missing prefix goes through
   * Pair.coalesce with an empty default.
   */
  public QName createJavaQName(String localName) {
    return new QName(m_uri, localName, Pair.coalesce(m_prefix, ""));
  }
  
}
