package oracle.xml.xquery.update.compiler;

/**
 * Ends the routine with the value of a variable. The form with an expression is produced by
 * the parser; the normalizer turns it into an MSET to a variable and the variable form.
 */
public final class Return extends Instruction {
  private final MutableVariable m_output;
  private final ExpressionHandle m_input;

  public Return(MutableVariable output) {
    m_output = output;
    // Exactly one of the two fields is set. A null output means the expression form, which the
    // normalizer removes.
    m_input = null;
  }

  public Return(ExpressionHandle input) {
    m_output = null;
    m_input = input;
  }

  public MutableVariable getOutputVariable() {
    return m_output;
  }

  /**
   * @return the returned expression, or null when a variable is returned
   */
  public ExpressionHandle getInput() {
    return m_input;
  }

  @Override
  public int getInstructionKind() {
    return RETURN;
  }

  @Override
  protected String getMnemonic() {
    return "RETURN";
  }

  @Override
  protected String operandsToString() {
    // Lists the variable, or the expression when there is no variable.
    return m_output != null ? String.valueOf(m_output) : String.valueOf(m_input);
  }
}
