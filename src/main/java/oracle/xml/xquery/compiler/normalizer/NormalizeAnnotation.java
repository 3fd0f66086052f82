package oracle.xml.xquery.compiler.normalizer;

import oracle.xml.xquery.compiler.Annotations;
import oracle.xml.xquery.compiler.Expression;

/**
 * The normalization mark of an expression. An expression is clear (never marked), set (to be
 * normalized) or disabled (never normalized, and never marked again).
 */
public final class NormalizeAnnotation {
  private NormalizeAnnotation() {
  }

  public static boolean isClear(Expression e) {
    // A missing annotation means clear; TRUE means set and FALSE means disabled.
    return e.getAnnotation(Annotations.NORMALIZE) == null;
  }

  public static boolean isSet(Expression e) {
    return Boolean.TRUE.equals(e.getAnnotation(Annotations.NORMALIZE));
  }

  /**
   * Marks the expression for normalization.
   */
  public static void set(Expression e) {
    e.replaceAnnotation(Annotations.NORMALIZE, Boolean.TRUE);
  }

  /**
   * Removes the mark of an expression that was set; a disabled expression stays disabled.
   */
  public static void clear(Expression e) {
    // Only TRUE is removed, so a disabled expression keeps its FALSE mark through clear.
    if (isSet(e))
      e.removeAnnotation(Annotations.NORMALIZE);
  }

  /**
   * Excludes the expression from normalization.
   */
  public static void disable(Expression e) {
    // Overwrites any existing mark, a set one included.
    e.replaceAnnotation(Annotations.NORMALIZE, Boolean.FALSE);
  }
}
