package oracle.xml.xquery.compiler;

import oracle.xml.xquery.types.XQueryType;

/**
 * A node test of a path step: the node kind, the name and, for kind tests, the content type.
 * A null type test stands for any kind, a null name test for any name.
 */
public final class NodeTest {
  private final NodeTypeTest m_typeTest;
  private final NameTest m_nameTest;
  private final XQueryType m_contentTypeTest;
  private final boolean m_nilledTest;
  private final boolean m_anyDoc;
  /**
   * The array is kept as passed, and getSubstitutionGroup returns that same array.
   */
  private final NodeTest[] m_substitutionGroup;

  public NodeTest(NodeTypeTest typeTest, NameTest nameTest) {
    this(typeTest, nameTest, null, false, false, null);
  }

  public NodeTest(NodeTypeTest typeTest, NameTest nameTest, XQueryType contentTypeTest) {
    this(typeTest, nameTest, contentTypeTest, false, false, null);
  }

  public NodeTest(NodeTypeTest typeTest, NameTest nameTest, XQueryType contentTypeTest,
                  boolean nilledTest) {
    this(typeTest, nameTest, contentTypeTest, nilledTest, false, null);
  }

  /**
   * @param nilledTest        true if nilled elements match (element(N, T?))
   * @param anyDoc            true for a document test without an element test
   * @param substitutionGroup the tests of the members of a substitution group (schema-element), or null
   */
  public NodeTest(NodeTypeTest typeTest, NameTest nameTest, XQueryType contentTypeTest,
                  boolean nilledTest, boolean anyDoc, NodeTest[] substitutionGroup) {
    m_typeTest = typeTest;
    m_nameTest = nameTest;
    m_contentTypeTest = contentTypeTest;
    m_nilledTest = nilledTest;
    m_anyDoc = anyDoc;
    m_substitutionGroup = substitutionGroup;
  }

  public NodeTypeTest getTypeTest() {
    return m_typeTest;
  }

  public NameTest getNameTest() {
    return m_nameTest;
  }

  public XQueryType getContentTypeTest() {
    return m_contentTypeTest;
  }

  public boolean getNilledTest() {
    return m_nilledTest;
  }

  public boolean isAnyDoc() {
    return m_anyDoc;
  }

  public NodeTest[] getSubstitutionGroup() {
    return m_substitutionGroup;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // A null type test prints as "node". Otherwise the lowercased constant name is printed, e.g.
    // ELEMENT_TEST with name a gives "element_test(a)".
    sb.append(m_typeTest == null ? "node" : m_typeTest.name().toLowerCase());
    sb.append('(');
    // A null name test prints as "*", the wildcard.
    sb.append(m_nameTest == null ? "*" : m_nameTest.toString());
    if (m_contentTypeTest != null) {
      sb.append(", ").append(m_contentTypeTest.toString());
      // The '?' of a nilled test is printed only when a content type is printed, so a nilled test
      // without a content type shows no mark.
      if (m_nilledTest)
        sb.append('?');
    }
    sb.append(')');
    return sb.toString();
  }
}
