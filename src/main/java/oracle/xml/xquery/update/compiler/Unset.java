/*
 * An instruction holding one mutable variable; it reports the UNSET kind and prints the variable
 * as its operand, with a null variable printed as "null".
 */
package oracle.xml.xquery.update.compiler;

/**
 * Ends the life of a mutable variable.
 */
public final class Unset extends Instruction {
  private final MutableVariable m_var;

  public Unset(MutableVariable var) {
    m_var = var;
  }

  public MutableVariable getVariable() {
    return m_var;
  }

  @Override
  public int getInstructionKind() {
    return UNSET;
  }

  @Override
  protected String getMnemonic() {
    return "UNSET";
  }

  @Override
  protected String operandsToString() {
    return String.valueOf(m_var);
  }
}
