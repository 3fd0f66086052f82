package oracle.xml.xquery.update.compiler;

/**
 * Evaluates an expression and assigns its value to a mutable variable.
 */
public final class MSet extends Instruction {
  private final ExpressionHandle m_input;
  private final MutableVariable m_output;
  /**
   * A fresh set installs a new result. A non-fresh set is an assignment to an existing variable.
   */
  private final boolean m_fresh;
  /**
   * This is not final because it is set after construction. A routine copy carries it over.
   */
  private boolean m_invokeProcedureOnly;

  /**
   * @param fresh true when the variable receives a new result, false for an assignment
   */
  public MSet(ExpressionHandle input, MutableVariable output, boolean fresh) {
    m_input = input;
    m_output = output;
    m_fresh = fresh;
  }

  public ExpressionHandle getInput() {
    return m_input;
  }

  public MutableVariable getOutputVariable() {
    return m_output;
  }

  public boolean isFresh() {
    return m_fresh;
  }

  /**
   * Marks a procedure call whose result is not used.
   */
  public void setInvokeProcedureOnly(boolean b) {
    m_invokeProcedureOnly = b;
  }

  public boolean isInvokeProcedureOnly() {
    return m_invokeProcedureOnly;
  }

  @Override
  public int getInstructionKind() {
    return MSET;
  }

  @Override
  protected String getMnemonic() {
    return "MSET";
  }

  @Override
  protected String operandsToString() {
    // Listed as "variable := expression".
    return m_output + " := " + m_input;
  }
}
