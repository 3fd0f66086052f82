/*
 * Debugger step instruction that records the reached source location and the context it was
 * reached in.
 */
package oracle.xml.xquery.update.compiler;

import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.xdbc.Context;

/**
 * A step marker of the debugger: the position reached in the source.
 */
public final class At extends Instruction {
  private final Context m_context;

  public At(XQuerySourceLocation loc, Context ctx) {
    setSourceLocation(loc);
    m_context = ctx;
  }

  public Context getContext() {
    return m_context;
  }

  @Override
  public int getInstructionKind() {
    return AT;
  }

  @Override
  protected String getMnemonic() {
    return "AT";
  }

  @Override
  protected String operandsToString() {
    // The listing shows only the location; the context is not printed.
    return String.valueOf(getSourceLocation());
  }
}
