package oracle.xml.xquery.update.compiler;

/**
 * Continues at the instruction after the SETLABEL of the label.
 */
public final class Goto extends Instruction {
  private final Label m_label;

  /**
   * The label is final and shared, so a routine copy reuses this whole instruction.
   */
  public Goto(Label label) {
    m_label = label;
  }

  public Label getLabel() {
    return m_label;
  }

  @Override
  public int getInstructionKind() {
    return GOTO;
  }

  @Override
  protected String getMnemonic() {
    return "GOTO";
  }

  @Override
  protected String operandsToString() {
    return String.valueOf(m_label);
  }
}
