package oracle.xml.xquery.update.compiler;

/**
 * A jump target of a routine. Labels are compared by identity.
 */
public final class Label {
  /**
   * There is no equals or hashCode, so two labels with the same name are still different targets.
   */
  private final String m_name;

  public Label(String name) {
    m_name = name;
  }

  public String getName() {
    return m_name;
  }

  @Override
  public String toString() {
    // A name "3" lists as "L3".
    return "L" + m_name;
  }
}
