/*
 * Lazily creates an instance of a class named by a string, using its public no-argument
 * constructor, checks it against the subclass's getReferenceType, and reuses that instance
 * afterwards.
 */
package oracle.xml.xquery.util;

public abstract class ObjectReference<T>
{
  
  private final String m_implClassName;
  /**
   * Volatile, so a thread that reads a non-null value sees a fully built instance; there is no
   * lock, so racing first calls may each build one, and the last write is kept.
   */
  private volatile T m_instance;
  
  public ObjectReference(String implClassName) {
    m_implClassName = implClassName;
  }
  
  protected abstract Class<T> getReferenceType();
  
  public T get() {
    T instance = m_instance;
    if(instance == null) {
      try {
        // asSubclass throws an unwrapped ClassCastException for a class that is not a subtype; a
        // missing class, failed instantiation or denied access becomes an IllegalArgumentException
        // naming the class, with the original cause.
        instance = Class.forName(m_implClassName).asSubclass(getReferenceType()).newInstance();
      } catch(ClassNotFoundException e) {
        IllegalArgumentException iae = new IllegalArgumentException(m_implClassName);
        iae.initCause(e);
        throw iae;
      } catch(InstantiationException e) {
        IllegalArgumentException iae = new IllegalArgumentException(m_implClassName);
        iae.initCause(e);
        throw iae;
      } catch(IllegalAccessException e) {
        IllegalArgumentException iae = new IllegalArgumentException(m_implClassName);
        iae.initCause(e);
        throw iae;
      }
      m_instance = instance;
    }
    return instance;
  }
  
}
