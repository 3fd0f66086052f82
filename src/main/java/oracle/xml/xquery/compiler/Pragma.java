package oracle.xml.xquery.compiler;

/**
 * The extension pragmas recognized in the extension namespace, by local name.
 */
public enum Pragma {
  /** Constructs the element or attribute only when it has content. */
  IF_EXISTS_CONTENT("if-exists-content"),
  /** Inflates the records of the body into nodes. */
  INFLATE("inflate");

  private final String m_local;

  private Pragma(String local) {
    m_local = local;
  }

  public String getLocal() {
    return m_local;
  }

  /**
   * @return the pragma of the given local name, or null if there is none
   */
  public static Pragma of(String localName) {
    // Linear search over the constants. A null or unknown local name matches none, so null is
    // returned.
    for (Pragma p : values()) {
      if (p.m_local.equals(localName))
        return p;
    }
    return null;
  }
}
