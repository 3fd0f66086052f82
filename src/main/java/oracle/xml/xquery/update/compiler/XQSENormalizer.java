package oracle.xml.xquery.update.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.normalizer.XQueryNormalizer;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.XQSEImplementationDetails;
import oracle.xml.xquery.update.rewriting.UVMUtils;

/**
 * Normalizes the routines of the scripting extension: the expression of every instruction is
 * normalized, and a RETURN of an expression becomes an MSET to a variable and the RETURN of
 * that variable.
 */
public final class XQSENormalizer {
  private final XQueryNormalizer m_normalizer;

  public XQSENormalizer(XQueryNormalizer normalizer) {
    m_normalizer = normalizer;
  }

  /**
   * Normalizes the parsed routine and installs the result as the normalized routine.
   * @return false if errors were reported
   */
  public boolean normalizeXQSERoutine(Routine routine) throws XQueryException {
    XQSEImplementationDetails details = (XQSEImplementationDetails)routine.getImplementationDetails();
    UVMRoutine parsed = details.getParsedRoutine();
    boolean ok = true;
    List<Instruction> result = new ArrayList<Instruction>(parsed.getInstructions().size());
    for (Instruction insn : parsed.getInstructions()) {
      ExpressionHandle h = UVMUtils.getHandle(insn);
      if (h != null && h.getExpression() != null) {
        if (!m_normalizer.normalizeExpression(h.getExpression()))
          ok = false;
        // The handle is the instruction's own, so this updates the instruction in place and drops
        // any generated iterator. This is done even after a failed normalization.
        h.setExpression(m_normalizer.getNormalizedExpression());
      }
      // Only a RETURN of an expression is rewritten. A RETURN of a variable passes as it is.
      if (insn.getInstructionKind() == Instruction.RETURN && ((Return)insn).getOutputVariable() == null) {
        Expression e = h.getExpression();
        MutableVariable v = new MutableVariable(e.getContext());
        v.setSourceLocation(insn.getSourceLocation());
        // The MSET reuses the normalized handle. It is fresh because v is a new variable.
        MSet set = new MSet(h, v, true);
        set.setSourceLocation(insn.getSourceLocation());
        result.add(set);
        Return ret = new Return(v);
        ret.setSourceLocation(insn.getSourceLocation());
        result.add(ret);
      } else {
        result.add(insn);
      }
    }
    // The parsed routine stays. The normalized one is installed even when errors were reported.
    details.setNormalizedRoutine(new UVMRoutine(parsed.getContext(), result));
    if (!ok)
      details.setHasErrors(true);
    return ok;
  }
}
