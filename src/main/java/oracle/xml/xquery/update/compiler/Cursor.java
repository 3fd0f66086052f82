package oracle.xml.xquery.update.compiler;

/**
 * Names an open iteration over a sequence (COPEN, CNEXT, CGET, CCLOSE). Cursors are compared by
 * identity.
 */
public final class Cursor {
  private final String m_name;

  public Cursor(String name) {
    m_name = name;
  }

  public String getName() {
    return m_name;
  }

  @Override
  public String toString() {
    // The prefix C marks a cursor: one named 1 prints as C1. Two cursors with the same name are
    // still different.
    return "C" + m_name;
  }
}
