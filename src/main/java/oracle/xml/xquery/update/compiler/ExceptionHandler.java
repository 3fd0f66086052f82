package oracle.xml.xquery.update.compiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.MatchIterator;
import oracle.xml.xquery.tokens.QNameToken;

/**
 * A catch clause of a try block: the error names it catches, the label of its code and the
 * variables that receive the error values (in the order of CatchClauseVariable.Kind).
 * Handlers are compared by identity.
 */
public final class ExceptionHandler {
  private final List<NameTest> m_nameTests;
  private final Label m_label;
  /**
   * Added in the order of CatchClauseVariable.Kind; users find each variable by position.
   */
  private final List<MutableVariable> m_variables = new ArrayList<MutableVariable>();

  public ExceptionHandler(NameTest nameTest, Label label) {
    // A single test becomes an immutable one-element list.
    this(Collections.singletonList(nameTest), label);
  }

  public ExceptionHandler(List<NameTest> nameTests, Label label) {
    m_nameTests = nameTests;
    m_label = label;
  }

  public List<NameTest> getNameTests() {
    return m_nameTests;
  }

  public Label getLabel() {
    return m_label;
  }

  public void add(MutableVariable var) {
    m_variables.add(var);
  }

  public List<MutableVariable> getVariables() {
    return m_variables;
  }

  /**
   * @return true if one of the name tests matches the code of the error
   */
  public boolean matches(XQueryException e) {
    // The error code comes from the root parent exception, not from e itself.
    QNameToken code = e.getRootParentException().getQName();
    for (NameTest nt : m_nameTests) {
      if (MatchIterator.doNameTest(nt, code))
        return true;
    }
    // An empty list of name tests catches nothing.
    return false;
  }

  /**
   * @return the first handler of the list that catches the error, or null
   */
  public static ExceptionHandler getFirstMatch(List<ExceptionHandler> handlers, XQueryException e) {
    // List order decides: the first matching handler wins even if a later one also matches.
    for (ExceptionHandler h : handlers) {
      if (h.matches(e))
        return h;
    }
    return null;
  }

  @Override
  public String toString() {
    return "catch " + m_nameTests + " at " + m_label;
  }
}
