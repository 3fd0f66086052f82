package oracle.xml.xquery.update.compiler;

/**
 * Leaves a try block: removes the handlers of the innermost TRYPUSH.
 */
public final class TryPop extends Instruction {

  public TryPop() {
  }

  @Override
  public int getInstructionKind() {
    return TRYPOP;
  }

  @Override
  protected String getMnemonic() {
    return "TRYPOP";
  }

  @Override
  protected String operandsToString() {
    // There are no operands, so the listing shows TRYPOP alone.
    return null;
  }
}
