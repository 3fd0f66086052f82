package oracle.xml.xquery.update.compiler;

/**
 * Sets a variable to true if the cursor has a next item, else to false.
 */
public final class CNext extends Instruction {
  private final Cursor m_cursor;
  private final MutableVariable m_output;

  public CNext(Cursor cursor, MutableVariable output) {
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
    return CNEXT;
  }

  @Override
  protected String getMnemonic() {
    return "CNEXT";
  }

  @Override
  protected String operandsToString() {
    // Same form as CGet, but the output receives whether an item remains, not the item.
    return m_output + " := " + m_cursor;
  }
}
