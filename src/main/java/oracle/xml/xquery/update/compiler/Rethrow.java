/*
 * Instruction that raises again the error that the given exception handler caught, so it
 * propagates past that handler.
 */
package oracle.xml.xquery.update.compiler;

/**
 * Raises again the error caught by an exception handler.
 */
public final class Rethrow extends Instruction {
  private final ExceptionHandler m_handler;

  public Rethrow(ExceptionHandler handler) {
    m_handler = handler;
  }

  public ExceptionHandler getHandler() {
    return m_handler;
  }

  @Override
  public int getInstructionKind() {
    return RETHROW;
  }

  @Override
  protected String getMnemonic() {
    return "RETHROW";
  }

  @Override
  protected String operandsToString() {
    // Printed through the handler's own text, e.g. catch [names] at L2.
    return String.valueOf(m_handler);
  }
}
