/*
 * Runs the type checker over the expression of each instruction of a scripting routine and flags
 * the routine's details as having errors when any check fails; the loop goes on after a failure,
 * so every expression is checked.
 */
package oracle.xml.xquery.update.compiler;

import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.XQSEImplementationDetails;
import oracle.xml.xquery.update.rewriting.UVMUtils;

/**
 * Type checks the expressions of a scripting routine.
 */
public final class UVMRoutineTypeChecker {
  private final TypeChecker m_typeChecker;

  public UVMRoutineTypeChecker(TypeChecker typeChecker) {
    m_typeChecker = typeChecker;
  }

  public void typeCheck(Routine routine) throws XQueryException {
    XQSEImplementationDetails details = (XQSEImplementationDetails)routine.getImplementationDetails();
    // Once normalization has produced a routine, that one is checked; before then the parsed one
    // is.
    UVMRoutine r = details.getNormalizedRoutine() != null ? details.getNormalizedRoutine() : details.getParsedRoutine();
    for (Instruction insn : r.getInstructions()) {
      ExpressionHandle h = UVMUtils.getHandle(insn);
      // Instructions without a handle, or whose handle holds no expression, are skipped.
      if (h != null && h.getExpression() != null && !m_typeChecker.typeCheck(h.getExpression()))
        details.setHasErrors(true);
    }
  }
}
