/*
 * Instruction that ends the iteration of one cursor, shown in listings as CCLOSE followed by the
 * cursor name.
 */
package oracle.xml.xquery.update.compiler;

/**
 * Closes a cursor.
 */
public final class CClose extends Instruction {
  private final Cursor m_cursor;

  public CClose(Cursor cursor) {
    m_cursor = cursor;
  }

  public Cursor getCursor() {
    return m_cursor;
  }

  @Override
  public int getInstructionKind() {
    return CCLOSE;
  }

  @Override
  protected String getMnemonic() {
    return "CCLOSE";
  }

  @Override
  protected String operandsToString() {
    return String.valueOf(m_cursor);
  }
}
