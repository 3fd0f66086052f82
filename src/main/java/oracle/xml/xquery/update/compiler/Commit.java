/*
 * Instruction that applies the pending update list; it carries only a source location and no
 * operands.
 */
package oracle.xml.xquery.update.compiler;

import oracle.xml.xquery.exceptions.XQuerySourceLocation;

/**
 * Applies the pending update list.
 */
public final class Commit extends Instruction {

  public Commit(XQuerySourceLocation loc) {
    setSourceLocation(loc);
  }

  @Override
  public int getInstructionKind() {
    return COMMIT;
  }

  @Override
  protected String getMnemonic() {
    return "COMMIT";
  }

  @Override
  protected String operandsToString() {
    // A null operand string makes the listing print COMMIT alone.
    return null;
  }
}
