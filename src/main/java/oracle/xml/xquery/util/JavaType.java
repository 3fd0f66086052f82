/*
 * Maps Java value classes to the XQueryType used for them. The static block runs after all
 * constants exist. It puts each concrete class, arrays included, into a class-to-type cache and
 * collects every non-final class into extensibleTypes in declaration order. fromClass tries the
 * cache first, then takes the first extensible type the class is assignable to and caches that
 * match; a class that matches nothing gets OTHER, which is not cached.
 */
package oracle.xml.xquery.util;

import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.namespace.QName;

import oracle.xml.xquery.types.XQueryType;

import org.w3c.dom.Element;

public enum JavaType
{
  
  STRING(String.class, XQueryType.STRING),
  LONG(Long.class, XQueryType.LONG),
  INTEGER(Integer.class, XQueryType.INT),
  SHORT(Short.class, XQueryType.SHORT),
  BYTE(Byte.class, XQueryType.BYTE),
  BOOLEAN(Boolean.class, XQueryType.BOOLEAN),
  DOUBLE(Double.class, XQueryType.DOUBLE),
  FLOAT(Float.class, XQueryType.FLOAT),
  CHARACTER(Character.class, XQueryType.STRING),
  BYTEARR(byte[].class, XQueryType.BASE64BINARY),
  URI(java.net.URI.class, XQueryType.ANYURI),
  BIGDECIMAL(BigDecimal.class, XQueryType.DECIMAL),
  BIGINTEGER(BigInteger.class, XQueryType.INTEGER),
  QNAME(QName.class, XQueryType.QNAME),
  SQLDATE(java.sql.Date.class, XQueryType.DATE),
  SQLTIME(java.sql.Time.class, XQueryType.TIME),
  SQLTIMESTAMP(java.sql.Timestamp.class, XQueryType.DATETIME),
  DATE(java.util.Date.class, XQueryType.DATETIME),
  CALENDAR(java.util.Calendar.class, XQueryType.DATETIME),
  CHARSEQUENCE(CharSequence.class, XQueryType.STRING),
  DOMELEMENT(Element.class, XQueryType.ANYELEMENT),
  XMLOBJECT("org.apache.xmlbeans.XmlObject", XQueryType.ANYELEMENT),
  BEAXMLOBJECT("com.bea.xml.XmlObject", XQueryType.ANYELEMENT),
  OTHER((Class) null, null);
  
  private static final ConcurrentMap<Class, JavaType> cache = new ConcurrentHashMap<Class, JavaType>();
  private static final List<JavaType> extensibleTypes = new ArrayList<JavaType>();
  static {
    for(JavaType type : JavaType.values()) {
      Class javaClass = type.getJavaClass();
      if(javaClass != null) {
        int modifiers = javaClass.getModifiers();
        // Array classes report the abstract modifier, so without the isArray test byte[] would
        // never be cached; interfaces such as CharSequence and Element, and the abstract Calendar,
        // get no direct entry and match only through extensibleTypes.
        if(javaClass.isArray() || !Modifier.isAbstract(modifiers)) {
          cache.put(javaClass, type);
        }
        if(!Modifier.isFinal(modifiers)) {
          extensibleTypes.add(type);
        }
      }
    }
  }
  
  private final Class _javaClass;
  private final XQueryType _xqType;
  
  JavaType(Class javaClass, XQueryType xqType) {
    _javaClass = javaClass;
    _xqType = xqType;
  }
  
  /**
   * A class that cannot be loaded leaves the constant with a null class, which the static block
   * skips, so fromClass can never return that constant.
   */
  JavaType(final String className, XQueryType xqType) {
    Class javaClass = null;
    try {
      javaClass = Class.forName(className);
    } catch(Throwable t) {
      // Expected when the optional dependency is missing
    }
    _javaClass = javaClass;
    _xqType = xqType;
  }
  
  public Class getJavaClass() {
    return _javaClass;
  }
  
  public XQueryType getXQueryType() {
    return _xqType;
  }
  
  /**
   * A null object throws NullPointerException from getClass.
   */
  public static JavaType fromObject(Object obj) {
    return fromClass(obj.getClass());
  }
  
  /**
   * Declaration order settles overlaps: a GregorianCalendar misses the cache and first matches at
   * CALENDAR, and a StringBuilder lands on CHARSEQUENCE; a null class fails in the
   * ConcurrentHashMap lookup.
   */
  public static JavaType fromClass(Class type) {
    JavaType javaType = cache.get(type);
    if(javaType != null) {
      return javaType;
    } else {
      // Fall back to the first extensible type the class is assignable to, and cache it
      for(JavaType t : extensibleTypes) {
        if(t.getJavaClass().isAssignableFrom(type)) {
          cache.put(type, t);
          return t;
        }
      }
      // OTHER is not cached
      return JavaType.OTHER;
    }
  }
  
}
