package oracle.xml.xquery.update.compiler;

/**
 * Delivers the instructions of a routine in order.
 */
public interface UVMIterator {
  /**
   * @return the next instruction, or null at the end of the routine
   */
  Instruction next();
}
