/*
 * Prepares routines for execution: getHandle finds the expression slot of an instruction kind, and
 * copyPrep, optimize and codeGen each walk those slots. copyPrep copies in two passes, first
 * building one substitution from each local mutable variable to a fresh copy, then rebuilding each
 * instruction against it, so expressions and variable operands point to the same copies. optimize
 * swaps each expression for the scripting optimizer's output, and codeGen asks each handle to
 * generate its iterator.
 */
package oracle.xml.xquery.update.rewriting;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.rewriting.framework.Optimizer;
import oracle.xml.xquery.rewriting.framework.OptimizerFactory;
import oracle.xml.xquery.rewriting.framework.OptimizerOptions;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.update.compiler.At;
import oracle.xml.xquery.update.compiler.CClose;
import oracle.xml.xquery.update.compiler.CGet;
import oracle.xml.xquery.update.compiler.CNext;
import oracle.xml.xquery.update.compiler.COpen;
import oracle.xml.xquery.update.compiler.Commit;
import oracle.xml.xquery.update.compiler.ExceptionHandler;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Goto;
import oracle.xml.xquery.update.compiler.If;
import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.PAlloc;
import oracle.xml.xquery.update.compiler.Rethrow;
import oracle.xml.xquery.update.compiler.Return;
import oracle.xml.xquery.update.compiler.SetLabel;
import oracle.xml.xquery.update.compiler.TryPop;
import oracle.xml.xquery.update.compiler.TryPush;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.update.compiler.Unset;
import oracle.xml.xquery.update.compiler.UnsetLabel;
import oracle.xml.xquery.xdbc.Context;

/**
 * Preparation of routines of the update virtual machine for execution.
 */
public final class UVMUtils {
  private UVMUtils() {
  }

  /**
   * Copies a routine for one execution. Each local mutable variable gets a fresh copy, so that
   * the values of recursive or concurrent executions are apart; the global variables are
   * replaced as the given substitution says.
   *
   * @param globalVars the substitution of the global variables, may be null
   */
  public static UVMRoutine copyPrep(UVMRoutine routine, Context ctx, Substitution globalVars)
    throws XQueryException {
    // One copier serves the whole routine, so a variable written by one instruction and read by
    // another maps to the same copy in both.
    Copier copier = new Copier(globalVars);
    List<Instruction> source = routine.getInstructions();
    // map the variables first, so that the expressions refer to the copies
    for (Instruction insn : source)
      copier.mapVariables(insn);
    List<Instruction> result = new ArrayList<Instruction>(source.size());
    // By now every local variable has a mapping, so even a read placed before the write that
    // defines it finds the copy.
    for (Instruction insn : source) {
      Instruction copy = copier.copy(insn);
      // The copy constructors mostly don't take a source location, so it is set here to keep
      // positions on the copies.
      copy.setSourceLocation(insn.getSourceLocation());
      result.add(copy);
    }
    // The routine context is shared with the original; only the instructions and local variables
    // are new.
    return new UVMRoutine(routine.getContext(), result);
  }

  /**
   * Translates the expression of every instruction of the routine into the expressions that have
   * iterators, with the optimizer of the scripting extension.
   */
  public static void optimize(UVMRoutine routine, Context moduleCtx) throws XQueryException {
    // One options object serves every expression of the routine.
    OptimizerOptions options = new OptimizerOptions();
    options.setMainModuleContext(moduleCtx);
    // the values are kept in variables, whose nodes later statements may update
    options.setGenerateNodeIdsTypeForResult(DataSource.Kind.THICK);
    for (Instruction insn : routine.getInstructions()) {
      ExpressionHandle h = getHandle(insn);
      if (h != null && h.getExpression() != null) {
        Optimizer optimizer = OptimizerFactory.getInstance().createOptimizer(Optimizer.Kind.XQSX_UVM);
        // The optimized expression goes back into the same handle, so the instruction object stays
        // and codeGen later sees the new expression.
        h.setExpression(optimizer.optimizeExpression(h.getExpression(), options).getExpression());
      }
    }
  }

  /**
   * Generates the iterator of every expression of the routine.
   */
  public static void codeGen(UVMRoutine routine, Context ctx) throws XQueryException {
    for (Instruction insn : routine.getInstructions()) {
      ExpressionHandle h = getHandle(insn);
      // Unlike optimize, a handle whose expression is null is still passed to codeGen; only
      // instructions with no handle are skipped.
      if (h != null)
        h.codeGen(ctx);
    }
  }

  /**
   * @return the expression of an instruction, or null if it has none
   */
  public static ExpressionHandle getHandle(Instruction insn) {
    // Only four kinds carry an expression: MSET and RETURN their input, COPEN the input of its
    // cursor, IF its condition; every other kind yields null.
    switch (insn.getInstructionKind()) {
      case Instruction.MSET:
        return ((MSet)insn).getInput();
      case Instruction.COPEN:
        return ((COpen)insn).getInput();
      case Instruction.IF:
        return ((If)insn).getCondition();
      case Instruction.RETURN:
        return ((Return)insn).getInput();
      default:
        return null;
    }
  }

  /**
   * Holds the state of one copyPrep call, the variable substitution and the handler copies, and is
   * dropped afterwards.
   */
  private static final class Copier {
    /**
     * Maps each original variable to its copy; global variables appear only through the caller's
     * substitution.
     */
    private final Substitution m_subst = new Substitution();
    /**
     * Keyed by identity, not equals, so two distinct handlers that compare equal still get
     * separate copies.
     */
    private final Map<ExceptionHandler, ExceptionHandler> m_handlers =
      new IdentityHashMap<ExceptionHandler, ExceptionHandler>();

    /**
     * The caller's global entries go in first, so mapVariable finds them present and leaves them
     * as given.
     */
    Copier(Substitution globalVars) {
      if (globalVars != null)
        m_subst.putAll(globalVars);
    }

    private void mapVariable(MutableVariable v) {
      // Skips null operands, variables already mapped (a variable met by several instructions gets
      // one copy), and globals.
      if (v == null || m_subst.containsKey(v) || v.isGlobal())
        return;
      Variable copy = v.fullCopy(m_subst);
      m_subst.put(v, copy);
    }

    private void mapVariables(ExpressionHandle h) {
      if (h == null || h.getExpression() == null)
        return;
      // Mutable variables used inside an expression are mapped even when no instruction of the
      // routine writes them; other variables are left to Expression.copy.
      for (Variable v : h.getExpression().getAllVariables()) {
        if (v instanceof MutableVariable)
          mapVariable((MutableVariable)v);
      }
    }

    void mapVariables(Instruction insn) {
      switch (insn.getInstructionKind()) {
        case Instruction.MSET:
          mapVariable(((MSet)insn).getOutputVariable());
          break;
        case Instruction.UNSET:
          mapVariable(((Unset)insn).getVariable());
          break;
        case Instruction.CNEXT:
          mapVariable(((CNext)insn).getOutputVariable());
          break;
        case Instruction.CGET:
          mapVariable(((CGet)insn).getOutputVariable());
          break;
        case Instruction.PALLOC:
          for (MutableVariable v : ((PAlloc)insn).getVariables())
            mapVariable(v);
          break;
        case Instruction.RETURN:
          mapVariable(((Return)insn).getOutputVariable());
          break;
        case Instruction.TRYPUSH:
          for (ExceptionHandler h : ((TryPush)insn).getHandlers()) {
            for (MutableVariable v : h.getVariables())
              mapVariable(v);
          }
          break;
        default:
          break;
      }
      // Runs for every kind, so an expression's variables are mapped on top of the instruction's
      // own operands.
      mapVariables(getHandle(insn));
    }

    private MutableVariable var(MutableVariable v) {
      if (v == null)
        return null;
      Object mapped = m_subst.get(v);
      // An unmapped variable, such as a global missing from the substitution, or a mapping to a
      // non-mutable variable, leaves the operand unchanged.
      return mapped instanceof MutableVariable ? (MutableVariable)mapped : v;
    }

    private ExpressionHandle handle(ExpressionHandle h) {
      if (h == null)
        return null;
      Expression e = h.getExpression();
      // Each copied instruction gets a new handle, so optimize and codeGen on the copy leave the
      // original's handle alone.
      return new ExpressionHandle(e == null ? null : e.copy(m_subst));
    }

    private ExceptionHandler handler(ExceptionHandler h) {
      ExceptionHandler copy = m_handlers.get(h);
      if (copy == null) {
        // Name tests and label are shared with the original handler; only the bound variables are
        // redirected to their copies.
        copy = new ExceptionHandler(h.getNameTests(), h.getLabel());
        for (MutableVariable v : h.getVariables())
          copy.add(var(v));
        // Caching the copy makes a TRYPUSH and every RETHROW that name the same handler name the
        // same copy, keeping them linked.
        m_handlers.put(h, copy);
      }
      return copy;
    }

    Instruction copy(Instruction insn) {
      switch (insn.getInstructionKind()) {
        case Instruction.MSET: {
          MSet m = (MSet)insn;
          // Both the fresh flag and the procedure-only flag are carried over.
          MSet c = new MSet(handle(m.getInput()), var(m.getOutputVariable()), m.isFresh());
          c.setInvokeProcedureOnly(m.isInvokeProcedureOnly());
          return c;
        }
        case Instruction.UNSET:
          return new Unset(var(((Unset)insn).getVariable()));
        case Instruction.COPEN: {
          COpen o = (COpen)insn;
          // Cursor objects are passed through unchanged here and in CCLOSE, CNEXT and CGET, so the
          // copied cursor instructions share them with the original.
          return new COpen(handle(o.getInput()), o.getCursor());
        }
        case Instruction.CCLOSE:
          return new CClose(((CClose)insn).getCursor());
        case Instruction.CNEXT: {
          CNext n = (CNext)insn;
          return new CNext(n.getCursor(), var(n.getOutputVariable()));
        }
        case Instruction.CGET: {
          CGet g = (CGet)insn;
          return new CGet(g.getCursor(), var(g.getOutputVariable()));
        }
        case Instruction.GOTO:
          // The GOTO object itself appears in both routines; copyPrep then writes its own source
          // location back to it.
          return insn;
        case Instruction.IF: {
          If i = (If)insn;
          return new If(handle(i.getCondition()), i.getLabel());
        }
        case Instruction.RETHROW:
          return new Rethrow(handler(((Rethrow)insn).getHandler()));
        case Instruction.TRYPUSH: {
          List<ExceptionHandler> hs = new ArrayList<ExceptionHandler>();
          for (ExceptionHandler h : ((TryPush)insn).getHandlers())
            hs.add(handler(h));
          return new TryPush(hs);
        }
        case Instruction.TRYPOP:
          return new TryPop();
        case Instruction.PALLOC: {
          List<MutableVariable> vs = new ArrayList<MutableVariable>();
          for (MutableVariable v : ((PAlloc)insn).getVariables())
            vs.add(var(v));
          return new PAlloc(vs);
        }
        case Instruction.SETLABEL:
          // Labels are passed through unchanged, so a copied IF and the copied SETLABEL it targets
          // still hold the same Label object, which jump lookup matches by identity.
          return new SetLabel(((SetLabel)insn).getLabel());
        case Instruction.UNSETLABEL:
          return new UnsetLabel(((UnsetLabel)insn).getLabel());
        case Instruction.RETURN: {
          Return r = (Return)insn;
          // A RETURN with an output variable, the form the normalizer produces, is copied by
          // variable; otherwise its input expression is copied.
          return r.getOutputVariable() != null ? new Return(var(r.getOutputVariable())) : new Return(handle(r.getInput()));
        }
        case Instruction.COMMIT:
          return new Commit(insn.getSourceLocation());
        case Instruction.AT:
          return new At(insn.getSourceLocation(), ((At)insn).getContext());
        default:
          // An unlisted kind makes copyPrep fail rather than yield a partial routine.
          throw new IllegalStateException(String.valueOf(insn));
      }
    }
  }
}
