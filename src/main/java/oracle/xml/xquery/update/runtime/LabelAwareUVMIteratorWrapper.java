package oracle.xml.xquery.update.runtime;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.LabelAwareUVMIterator;
import oracle.xml.xquery.update.compiler.SetLabel;
import oracle.xml.xquery.update.compiler.UVMIterator;

/**
 * Adds jumps to an instruction stream. The instructions read are kept, so that a jump can go
 * back to an earlier label as well as forward.
 */
public final class LabelAwareUVMIteratorWrapper implements LabelAwareUVMIterator {
  /**
   * Labels are matched by identity, not by equals, so two equal but distinct labels are different
   * jump targets.
   */
  private final UVMIterator m_input;
  /**
   * Every instruction read so far stays here, which is what lets a jump go back to an earlier
   * label.
   */
  private final List<Instruction> m_read = new ArrayList<Instruction>();
  private final Map<Label, Integer> m_labels = new IdentityHashMap<Label, Integer>();
  private int m_pos;

  public LabelAwareUVMIteratorWrapper(UVMIterator input) {
    m_input = input;
  }

  /**
   * Reads the next instruction of the input into the buffer.
   * @return false at the end of the input
   */
  private boolean readNext() {
    Instruction insn = m_input.next();
    if (insn == null)
      return false;
    if (insn.getInstructionKind() == Instruction.SETLABEL)
      m_labels.put(((SetLabel)insn).getLabel(), m_read.size());
    m_read.add(insn);
    return true;
  }

  public Instruction next() {
    // The input is read only when the buffer is used up. After a backward jump, next replays
    // buffered instructions first.
    if (m_pos >= m_read.size() && !readNext())
      return null;
    return m_read.get(m_pos++);
  }

  public void gotoLabel(Label label) throws XQueryException {
    Integer index = m_labels.get(label);
    // A forward jump reads ahead until the label appears. The instructions it passes stay
    // buffered, so next still returns them later.
    while (index == null) {
      if (!readNext())
        throw new IllegalStateException("label not found: " + label);
      index = m_labels.get(label);
    }
    // Skips the SETLABEL itself, so next returns the instruction that follows it.
    m_pos = index + 1;
  }
}
