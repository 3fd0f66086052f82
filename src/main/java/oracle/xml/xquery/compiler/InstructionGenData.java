/*
 * Collects a flat, ordered list of update instructions for one routine and hands out fresh labels,
 * cursors and mutable variables while they are built. Instructions are appended in call order, and
 * createRoutine passes the accumulated list with the stored context to a UVMRoutine, so anything
 * meant for the routine must be added before that call. Label and cursor names come from two
 * separate counters that start at zero, so a name is unique only within its own kind and within
 * one instance.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.At;
import oracle.xml.xquery.update.compiler.Commit;
import oracle.xml.xquery.update.compiler.Cursor;
import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.xdbc.Context;

public final class InstructionGenData {
  public InstructionGenData(Context ctx) {
    m_context = ctx;
    m_instuctions = new ArrayList<Instruction>();
  }

  /**
   * Simply adds an instruction to the list of instructions.
   */
  public void addInstruction(Instruction insn) {
    m_instuctions.add(insn);
  }

  /**
   * Adds the instruction and an immediate commit for the same scope
   */
  public void addScopedMSet(MSet insn) {
    // The location is read from the MSet's input so that the following Commit reports the same
    // source position as the MSet.
    XQuerySourceLocation loc = insn.getInput().getSourceLocation();
    addInstruction(insn);
    addInstruction(new Commit(loc));
  }

  public int getInstructionCount() {
    return m_instuctions.size();
  }

  public Instruction getInstruction(int i) {
    return m_instuctions.get(i);
  }

  public MutableVariable newMutableVariable(Context ctx) {
    // Every call draws a new generated name, with Variable.EXTERNAL as the kind passed to name
    // generation.
    QNameToken qNameToken = CompilerTools.newVariableName(Variable.EXTERNAL);
    return newMutableVariable(ctx, qNameToken);
  }

  public MutableVariable newMutableVariable(Context ctx, QNameToken qNameToken) {
    return new MutableVariable(ctx, qNameToken);
  }

  public MutableVariable newMutableVariable(Context ctx, Variable var) {
    QNameToken qNameToken = CompilerTools.newVariableName(Variable.EXTERNAL);
    XQueryType type = var.getDeclaredType();
    MutableVariable v;
    // A variable with no declared type uses the untyped constructor; otherwise the declared type
    // is carried over, and in both cases the source location comes from var.
    if (type == null) {
      v = new MutableVariable(ctx, qNameToken);
    } else {
      v = new MutableVariable(ctx, qNameToken, type);
    }
    v.setSourceLocationAttributesFrom(var);
    return v;
  }

  public Label newLabel() {
    // The counter is read before it is incremented, so the first label is named "0", the next "1",
    // and so on.
    String name = String.valueOf(m_labelNameCounter);
    Label label = new Label(name);
    ++m_labelNameCounter;
    return label;
  }

  public Cursor newCursor() {
    String name = String.valueOf(m_cursorNameCounter);
    Cursor c = new Cursor(name);
    ++m_cursorNameCounter;
    return c;
  }

  public UVMRoutine createRoutine() {
    return new UVMRoutine(m_context, m_instuctions);
  }

  public void at(XQuerySourceLocation loc, Context ctx) {
    // At markers are emitted only in debugger mode and only with a known location, so the same
    // input can yield different instruction counts depending on the mode.
    if (m_context.isDebuggerMode() && loc != null) {
      m_instuctions.add(new At(loc, ctx));
    }
  }

  private final Context m_context;
  private final List<Instruction> m_instuctions;
  private int m_labelNameCounter;
  private int m_cursorNameCounter;
}
