package oracle.xml.xquery.update.compiler;

/**
 * Places a label: a jump to it continues after this instruction.
 */
public final class SetLabel extends Instruction {
  private final Label m_label;

  public SetLabel(Label label) {
    // The label object is shared by every copy of the routine, and jumps find it by identity.
    m_label = label;
  }

  public Label getLabel() {
    return m_label;
  }

  @Override
  public int getInstructionKind() {
    return SETLABEL;
  }

  @Override
  protected String getMnemonic() {
    return "SETLABEL";
  }

  @Override
  protected String operandsToString() {
    return String.valueOf(m_label);
  }
}
