/*
 * An instruction holding one label; it reports the UNSETLABEL kind and prints the label as its
 * operand, with a null label printed as "null".
 */
package oracle.xml.xquery.update.compiler;

/**
 * Ends the scope of a label.
 */
public final class UnsetLabel extends Instruction {
  private final Label m_label;

  public UnsetLabel(Label label) {
    m_label = label;
  }

  public Label getLabel() {
    return m_label;
  }

  @Override
  public int getInstructionKind() {
    return UNSETLABEL;
  }

  @Override
  protected String getMnemonic() {
    return "UNSETLABEL";
  }

  @Override
  protected String operandsToString() {
    return String.valueOf(m_label);
  }
}
