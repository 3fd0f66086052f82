package oracle.xml.xquery.compiler;

/**
 * The node kind part of a node test. Instances are compared by identity.
 */
public enum NodeTypeTest {
  /** node(): any node */
  NODE_TEST(0),
  DOCUMENT_TEST(1),
  ELEMENT_TEST(2),
  ATTRIBUTE_TEST(3),
  NAMESPACE_TEST(4),
  PROCINST_TEST(5),
  COMMENT_TEST(6),
  TEXT_TEST(7);

  /**
   * The numeric kind runs from 0 for node() to 7 for text(), in declaration order.
   */
  private final int m_kind;

  private NodeTypeTest(int kind) {
    m_kind = kind;
  }

  public int getKind() {
    return m_kind;
  }
}
