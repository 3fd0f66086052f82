/*
 * Instruction that starts a cursor over the value of an expression handle; the cursor is then
 * advanced and read by other instructions.
 */
package oracle.xml.xquery.update.compiler;

/**
 * Opens a cursor over the value of an expression.
 */
public final class COpen extends Instruction {
  private final ExpressionHandle m_input;
  private final Cursor m_cursor;

  public COpen(ExpressionHandle input, Cursor cursor) {
    m_input = input;
    m_cursor = cursor;
  }

  public ExpressionHandle getInput() {
    return m_input;
  }

  public Cursor getCursor() {
    return m_cursor;
  }

  @Override
  public int getInstructionKind() {
    return COPEN;
  }

  @Override
  protected String getMnemonic() {
    return "COPEN";
  }

  @Override
  protected String operandsToString() {
    // Lists the cursor before its input expression, unlike the assignment form of CGET.
    return m_cursor + " " + m_input;
  }
}
