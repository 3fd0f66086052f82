/*
 * Conditional jump: the condition expression is evaluated, and when it is true control continues
 * at the label, otherwise at the next instruction.
 */
package oracle.xml.xquery.update.compiler;

/**
 * Jumps to the label when the condition, a single boolean, is true.
 */
public final class If extends Instruction {
  private final ExpressionHandle m_condition;
  private final Label m_label;

  public If(ExpressionHandle condition, Label label) {
    m_condition = condition;
    m_label = label;
  }

  public ExpressionHandle getCondition() {
    return m_condition;
  }

  public Label getLabel() {
    return m_label;
  }

  @Override
  public int getInstructionKind() {
    return IF;
  }

  @Override
  protected String getMnemonic() {
    return "IF";
  }

  @Override
  protected String operandsToString() {
    // Shows the condition and target, e.g. cond GOTO L3.
    return m_condition + " GOTO " + m_label;
  }
}
