/*
 * Base of all update virtual machine instructions: each subclass reports a kind code the
 * interpreter dispatches on, and a mnemonic plus operand text that toString joins into one listing
 * line. A source location may be attached to any instruction.
 */
package oracle.xml.xquery.update.compiler;

import oracle.xml.xquery.exceptions.XQuerySourceLocation;

/**
 * An instruction of the update virtual machine (UVM). The kind selects the action of the
 * interpreter.
 */
public abstract class Instruction {
  /**
   * Kind codes returned by getInstructionKind; the values 10 and 11 are not assigned here.
   */
  public static final int MSET = 1;
  public static final int UNSET = 2;
  public static final int COPEN = 3;
  public static final int CCLOSE = 4;
  public static final int CNEXT = 5;
  public static final int CGET = 6;
  public static final int GOTO = 7;
  public static final int IF = 8;
  public static final int RETHROW = 9;
  public static final int TRYPUSH = 12;
  public static final int TRYPOP = 13;
  public static final int PALLOC = 14;
  public static final int SETLABEL = 15;
  public static final int UNSETLABEL = 16;
  public static final int RETURN = 17;
  public static final int COMMIT = 18;
  public static final int AT = 19;

  private XQuerySourceLocation m_sourceLocation;

  public abstract int getInstructionKind();

  public XQuerySourceLocation getSourceLocation() {
    return m_sourceLocation;
  }

  public void setSourceLocation(XQuerySourceLocation loc) {
    m_sourceLocation = loc;
  }

  /**
   * @return the operands of the instruction for the routine listing
   */
  protected abstract String operandsToString();

  protected abstract String getMnemonic();

  @Override
  public String toString() {
    String ops = operandsToString();
    // Null or empty operands print the mnemonic alone, e.g. COMMIT, while a Goto to label 1 prints
    // GOTO L1.
    return ops == null || ops.length() == 0 ? getMnemonic() : getMnemonic() + ' ' + ops;
  }
}
