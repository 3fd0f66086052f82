/*
 * Lazily looks up a public method, by name and parameter types, on the class a ClassReference
 * supplies, and keeps the Method once it is found.
 */
package oracle.xml.xquery.util;

import java.lang.reflect.Method;

public class MethodReference
{
  
  private final ClassReference m_classReference;
  private final String m_methodName;
  private final Class<?>[] m_methodParameterTypes;
  
  private Method m_methodInstance;
  
  public MethodReference(ClassReference classReference, String methodName, Class<?>...parameterTypes) {
    m_classReference = classReference;
    m_methodName = methodName;
    m_methodParameterTypes = parameterTypes;
  }
  
  /**
   * Synchronized so that concurrent callers resolve the method at most once; a lookup that throws
   * leaves the field null, so the next call tries again.
   */
  public synchronized Method getMethodInstance() throws ClassNotFoundException, NoSuchMethodException {
    if(m_methodInstance == null) {
      m_methodInstance = m_classReference.getClassInstance().getMethod(m_methodName, m_methodParameterTypes);
    }
    return m_methodInstance;
  }
  
}
