package oracle.xml.xquery.util;

/**
 * A class named by its name and loaded on first use.
 */
public class ClassReference
{
  
  private final String m_className;
  private volatile Class<?> m_classInstance;
  
  public ClassReference(String className) {
    m_className = className;
  }
  
  public String getClassName() {
    return m_className;
  }
  
  public Class<?> getClassInstance() throws ClassNotFoundException {
    Class<?> c = m_classInstance;
    // Two threads may both load the class and either result is kept. A failed load is not
    // remembered, so it is tried again on the next call.
    if(c == null) {
      c = Class.forName(m_className);
      m_classInstance = c;
    }
    return c;
  }
  
}
