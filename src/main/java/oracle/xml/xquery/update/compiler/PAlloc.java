package oracle.xml.xquery.update.compiler;

import java.util.List;

/**
 * Binds the arguments of the routine, in order, to its parameter variables. The list is kept
 * as given, so variables added to it later are seen.
 */
public final class PAlloc extends Instruction {
  private final List<MutableVariable> m_variables;

  public PAlloc(List<MutableVariable> variables) {
    // The list is kept as given, not copied. copyPrep builds a new list for each copy, so later
    // additions to this list do not reach a copy.
    m_variables = variables;
  }

  public List<MutableVariable> getVariables() {
    return m_variables;
  }

  @Override
  public int getInstructionKind() {
    return PALLOC;
  }

  @Override
  protected String getMnemonic() {
    return "PALLOC";
  }

  @Override
  protected String operandsToString() {
    return String.valueOf(m_variables);
  }
}
