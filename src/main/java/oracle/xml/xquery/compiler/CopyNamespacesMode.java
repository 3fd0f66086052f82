/*
 * Gives each combination of the two copy-namespaces flags its own enum constant, and maps a pair
 * of flags back to its constant.
 */
package oracle.xml.xquery.compiler;

/**
 * The copy-namespaces mode of the static context: the preserve / no-preserve and the
 * inherit / no-inherit settings.
 */
public enum CopyNamespacesMode {
  PRESERVE_INHERIT(true, true),
  PRESERVE_NO_INHERIT(true, false),
  NO_PRESERVE_INHERIT(false, true),
  NO_PRESERVE_NO_INHERIT(false, false);

  private final boolean m_preserve;
  private final boolean m_inherit;

  private CopyNamespacesMode(boolean preserve, boolean inherit) {
    m_preserve = preserve;
    m_inherit = inherit;
  }

  public boolean preserve() {
    return m_preserve;
  }

  public boolean inherit() {
    return m_inherit;
  }

  /**
   * Overloads the enum's implicit valueOf(String). Each of the four flag pairs maps to exactly one
   * constant, so (false, true) gives NO_PRESERVE_INHERIT.
   */
  public static CopyNamespacesMode valueOf(boolean preserve, boolean inherit) {
    if (preserve)
      return inherit ? PRESERVE_INHERIT : PRESERVE_NO_INHERIT;
    else
      return inherit ? NO_PRESERVE_INHERIT : NO_PRESERVE_NO_INHERIT;
  }
}
