/*
 * Instruction that enters a try block by installing its exception handlers; a later TRYPOP removes
 * them.
 */
package oracle.xml.xquery.update.compiler;

import java.util.List;

/**
 * Enters a try block: installs its exception handlers.
 */
public final class TryPush extends Instruction {
  private final List<ExceptionHandler> m_handlers;

  public TryPush(List<ExceptionHandler> handlers) {
    // The list is kept as given, not copied, so later changes to it are seen.
    m_handlers = handlers;
  }

  public List<ExceptionHandler> getHandlers() {
    return m_handlers;
  }

  @Override
  public int getInstructionKind() {
    return TRYPUSH;
  }

  @Override
  protected String getMnemonic() {
    return "TRYPUSH";
  }

  @Override
  protected String operandsToString() {
    return String.valueOf(m_handlers);
  }
}
