package oracle.xml.xquery.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection helpers.
 */
public final class ClassTools
{
  
  /**
   * Class.forName does not resolve primitive names such as "int", so these are matched by name
   * first.
   */
  private static final Class<?>[] PRIMITIVES = {
    Boolean.TYPE, Byte.TYPE, Character.TYPE, Short.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE, Void.TYPE
  };
  
  private ClassTools() {
  }
  
  /**
   * The public constructor of the named class with the given parameter types. A class or
   * constructor that cannot be found is reported as an IllegalArgumentException naming the class.
   */
  public static Constructor<?> getConstructor(String className, Class<?>... parameterTypes) {
    try {
      // Only public constructors are found. The cause is kept on the IllegalArgumentException.
      return Class.forName(className).getConstructor(parameterTypes);
    } catch(ClassNotFoundException e) {
      throw illegalArgument(className, e);
    } catch(NoSuchMethodException e) {
      throw illegalArgument(className, e);
    }
  }
  
  /**
   * The public method of the class with the given name and parameter types. A method that cannot
   * be found is reported as an IllegalArgumentException naming it.
   */
  public static Method getMethod(Class<?> c, String methodName, Class<?>... parameterTypes) {
    try {
      return c.getMethod(methodName, parameterTypes);
    } catch(NoSuchMethodException e) {
      throw illegalArgument(c.getName() + "#" + methodName, e);
    }
  }
  
  private static IllegalArgumentException illegalArgument(String name, Throwable cause) {
    IllegalArgumentException iae = new IllegalArgumentException(name);
    iae.initCause(cause);
    return iae;
  }
  
  /**
   * Writes the names of the classes separated by the given character. An array class is written
   * as its component name followed by one "[]" a dimension.
   */
  public static void serializeClassNames(Class<?>[] classes, char separator, StringBuilder sb) {
    for(int i = 0; i < classes.length; i++) {
      if(i > 0) {
        sb.append(separator);
      }
      Class<?> c = classes[i];
      int dims = 0;
      // Unwraps the array layers so that the name is written readably: int[][] gives "int[][]" and
      // String[] gives "java.lang.String[]". An empty array writes nothing.
      while(c.isArray()) {
        c = c.getComponentType();
        dims++;
      }
      sb.append(c.getName());
      for(int d = 0; d < dims; d++) {
        sb.append("[]");
      }
    }
  }
  
  /**
   * The class of a name written by {@link #serializeClassNames}: a primitive type name, a class
   * name, or either followed by "[]" pairs. Binary array names such as "[I" are accepted as well.
   */
  public static Class<?> deserializeClassName(String name, ClassLoader loader) throws ClassNotFoundException {
    String n = name.trim();
    int dims = 0;
    // Each trailing "[]" adds a dimension: "int [] []" gives int and 2, then int[][].
    while(n.endsWith("[]")) {
      n = n.substring(0, n.length() - 2).trim();
      dims++;
    }
    Class<?> c = null;
    for(Class<?> p : PRIMITIVES) {
      if(p.getName().equals(n)) {
        c = p;
        break;
      }
    }
    if(c == null) {
      // The class is loaded without being initialized. This path also takes binary array names
      // such as "[I" and nested names written with '$'.
      c = Class.forName(n, false, loader != null ? loader : ClassTools.class.getClassLoader());
    }
    for(int d = 0; d < dims; d++) {
      c = Array.newInstance(c, 0).getClass();
    }
    return c;
  }
  
}
