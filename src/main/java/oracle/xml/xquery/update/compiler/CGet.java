/*
 * Instruction that stores the current item of a cursor into a mutable variable.
 */
package oracle.xml.xquery.update.compiler;

/**
 * Reads the next item of a cursor into a variable.
 */
public final class CGet extends Instruction {
  private final Cursor m_cursor;
  private final MutableVariable m_output;

  public CGet(Cursor cursor, MutableVariable output) {
    m_cursor = cursor;
    m_output = output;
  }

  public Cursor getCursor() {
    return m_cursor;
  }

  public MutableVariable getOutputVariable() {
    return m_output;
  }

  @Override
  public int getInstructionKind() {
    return CGET;
  }

  @Override
  protected String getMnemonic() {
    return "CGET";
  }

  @Override
  protected String operandsToString() {
    // Prints as, for example, v := C1, the output variable first.
    return m_output + " := " + m_cursor;
  }
}
