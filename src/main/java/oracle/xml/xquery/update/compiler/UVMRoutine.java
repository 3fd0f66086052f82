/*
 * Holds a routine as its context plus an ordered instruction list, hands out separate cursors over
 * that list, and prints the list as numbered lines.
 */
package oracle.xml.xquery.update.compiler;

import java.util.List;

import oracle.xml.xquery.xdbc.Context;

/**
 * The instructions of a routine of the update virtual machine.
 */
public final class UVMRoutine {
  private final Context m_context;
  private final List<Instruction> m_instructions;

  public UVMRoutine(Context ctx, List<Instruction> instructions) {
    m_context = ctx;
    m_instructions = instructions;
  }

  public Context getContext() {
    return m_context;
  }

  public List<Instruction> getInstructions() {
    return m_instructions;
  }

  /**
   * @return a new iterator over the instructions
   */
  public UVMIterator iterator() {
    // Each call makes a cursor with its own position starting at 0, so several walks over one
    // routine don't disturb each other.
    return new UVMIterator() {
      private int m_pos;

      public Instruction next() {
        // Past the last instruction every call returns null rather than throwing; the list is read
        // live, not copied.
        return m_pos < m_instructions.size() ? m_instructions.get(m_pos++) : null;
      }
    };
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    for (Instruction insn : m_instructions)
      sb.append(i++).append(": ").append(insn).append('\n');
    return sb.toString();
  }
}
