/*
 * Models a conditional with three children: condition, then branch and else branch. The type and
 * the update type are the alternates of the two branches, duplicate nodes are possible if either
 * branch may return them, and document order holds for certain when both branches keep it. There
 * are two generation paths. codeGenImpl builds an IfThenElse iterator and wraps a condition that
 * is not boolean in an effective-boolean-value call. instructionGenImpl, used for updating,
 * sequential or debugger-mode code, emits conditional jumps instead. Under the update facility,
 * branchCategory combines the branch categories, and categoryCheck rejects invalid mixes with
 * XUST0001.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.runtime.core.IfThenElse;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Goto;
import oracle.xml.xquery.update.compiler.If;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.SetLabel;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A conditional expression: "if (cond) then E1 else E2". The condition is taken by its effective
 * boolean value.
 */
public final class IfThenElseExpression extends Expression {
  private Expression m_cond;
  private Expression m_then;
  private Expression m_else;

  public IfThenElseExpression(Context ctx, Expression cond, Expression thenExpr, Expression elseExpr) {
    super(ctx, IF);
    m_cond = cond;
    m_then = thenExpr;
    m_else = elseExpr;
  }

  public Expression getCondition() {
    return m_cond;
  }

  public Expression getThen() {
    return m_then;
  }

  public Expression getElse() {
    return m_else;
  }

  @Override
  public List<Expression> getChildren() {
    List<Expression> children = new ArrayList<Expression>(3);
    children.add(m_cond);
    children.add(m_then);
    children.add(m_else);
    return children;
  }

  @Override
  public void replaceChild(Expression oldExpr, Expression newExpr) {
    if (m_cond == oldExpr)
      m_cond = newExpr;
    if (m_then == oldExpr)
      m_then = newExpr;
    if (m_else == oldExpr)
      m_else = newExpr;
  }

  @Override
  protected Expression copyImpl() {
    return new IfThenElseExpression(m_ctx, m_cond.copy(), m_then.copy(), m_else.copy());
  }

  @Override
  protected Expression copyImpl(Substitution subst) {
    return new IfThenElseExpression(m_ctx, m_cond.copy(subst), m_then.copy(subst), m_else.copy(subst));
  }

  @Override
  protected XQueryType returnTypeNoCache(boolean structural) {
    // The condition's type does not affect the result; only the two branch types are combined.
    return XQueryType.alternateOf(m_then.returnType(structural), m_else.returnType(structural));
  }

  @Override
  protected XQueryType typeCheckNoCache(boolean structural, boolean optimistic)
    throws XQueryException {
    m_cond.typeCheck(structural, optimistic);
    XQueryType t1 = m_then.typeCheck(structural, optimistic);
    XQueryType t2 = m_else.typeCheck(structural, optimistic);
    return XQueryType.alternateOf(t1, t2);
  }

  @Override
  protected XQueryUpdateType getUpdateTypeNoCache() {
    return XQueryUpdateType.alternateOf(m_then.getUpdateType(), m_else.getUpdateType());
  }

  @Override
  public boolean returnsDuplicateNodes(TypeChecker tc) {
    // Either branch may produce duplicates, so one branch is enough.
    return m_then.returnsDuplicateNodes(tc) || m_else.returnsDuplicateNodes(tc);
  }

  @Override
  public boolean returnsNodesInDocumentOrder(TypeChecker tc) {
    // Both branches must keep document order; otherwise the inherited rule decides instead of
    // returning false outright.
    if (m_then.returnsNodesInDocumentOrder(tc) && m_else.returnsNodesInDocumentOrder(tc))
      return true;
    return super.returnsNodesInDocumentOrder(tc);
  }

  @Override
  public boolean isIdentityOnEmptySeq(Variable v) {
    // True only when both branches are identity on the empty sequence for v.
    return m_then.isIdentityOnEmptySeq(v) && m_else.isIdentityOnEmptySeq(v);
  }

  @Override
  protected TokenIterator codeGenImpl(CodeGenData cgd) throws XQueryException {
    Expression cond = m_cond;
    // A condition that is not already xs:boolean, such as one of type node()*, is wrapped in an
    // effective-boolean-value call; the source location is copied so errors point at the
    // condition.
    if (!cond.returnType(false).isSubtypeOf(XQueryType.BOOLEAN)) {
      cond = new FirstOrderExpression(m_ctx, CompilerConstants.BOOLEFFVALUE, cond);
      cond.setSourceLocation(m_cond.getSourceLocation());
    }
    // All three iterators are built up front, and the IfThenElse iterator picks a branch at run
    // time.
    TokenIterator condIt = cond.codeGenCommonImpl(cgd);
    TokenIterator thenIt = m_then.codeGenCommonImpl(cgd);
    TokenIterator elseIt = m_else.codeGenCommonImpl(cgd);
    IfThenElse it = new IfThenElse(cgd.getContext(), m_ctx, condIt, thenIt, elseIt);
    it.setName(cgd.newName("IfThenElse"));
    it.setSourceLocation(getSourceLocation());
    return it;
  }

  /**
   * Updating and sequential branches run as code of their own: the condition is computed first,
   * then only the branch that it selects.
   */
  @Override
  protected void instructionGenImpl(InstructionGenData instr, MutableVariable target) throws XQueryException {
    ExpressionCategory cat = getCategory();
    // Conditionals that are neither updating nor sequential use the inherited generation, unless
    // debugger mode is on, which also takes the branched form below.
    if (cat != ExpressionCategory.UPDATING && cat != ExpressionCategory.SEQUENTIAL && !m_ctx.isDebuggerMode()) {
      super.instructionGenImpl(instr, target);
      return;
    }
    // The emitted layout is: condition into a variable; if not(condition) go to else; then code;
    // go to end; else label; else code; end label. Testing the negation lets the then code follow
    // the test directly.
    MutableVariable cond = instr.newMutableVariable(m_ctx);
    m_cond.instructionGen(instr, cond);
    Label elseLabel = instr.newLabel();
    Label endLabel = instr.newLabel();
    Expression notCond = new FirstOrderExpression(m_ctx, CompilerConstants.NOT, cond.createRef(m_ctx));
    notCond.setSourceLocation(m_cond.getSourceLocation());
    If test = new If(new ExpressionHandle(notCond), elseLabel);
    test.setSourceLocation(getSourceLocation());
    instr.addInstruction(test);
    // Both branches write into the same target variable.
    m_then.instructionGen(instr, target);
    // Without this jump, the then code would fall through into the else code.
    instr.addInstruction(new Goto(endLabel));
    instr.addInstruction(new SetLabel(elseLabel));
    m_else.instructionGen(instr, target);
    instr.addInstruction(new SetLabel(endLabel));
  }

  /**
   * Under the update facility the branches decide the category: updating when one is updating and
   * the other updating or vacuous, vacuous when both are vacuous, else simple.
   */
  @Override
  protected ExpressionCategory getCategoryNoCache() {
    // Outside the update facility the inherited rule applies.
    if (m_ctx.getLanguageProfile() != LanguageProfile.UPDATE_FACILITY)
      return super.getCategoryNoCache();
    return branchCategory(m_then.getCategory(), m_else.getCategory());
  }

  /**
   * Under the update facility an updating condition, or an updating branch beside a simple one, is
   * XUST0001.
   */
  @Override
  protected ExpressionCategory categoryCheckNoCache() throws XQueryException {
    if (m_ctx.getLanguageProfile() != LanguageProfile.UPDATE_FACILITY)
      return super.categoryCheckNoCache();
    ExpressionCategory c = m_cond.categoryCheck();
    ExpressionCategory t = m_then.categoryCheck();
    ExpressionCategory e = m_else.categoryCheck();
    ExpressionCategory cat = branchCategory(t, e);
    // For example, an updating then branch beside a simple else branch combines to SIMPLE and
    // raises the error, while an updating branch beside a vacuous one combines to UPDATING and
    // passes.
    if (c == ExpressionCategory.UPDATING
        || (t == ExpressionCategory.UPDATING || e == ExpressionCategory.UPDATING) && cat != ExpressionCategory.UPDATING)
      throw XQueryStaticException.XUST0001.create(getSourceLocation());
    return cat;
  }

  /**
   * Examples: (VACUOUS, UPDATING) becomes UPDATING; (UPDATING, UPDATING) stays UPDATING; (VACUOUS,
   * VACUOUS) stays VACUOUS; (SIMPLE, UPDATING) differ and give SIMPLE; (SEQUENTIAL, SEQUENTIAL)
   * gives SIMPLE, because only UPDATING and VACUOUS pass through.
   */
  private static ExpressionCategory branchCategory(ExpressionCategory t, ExpressionCategory e) {
    if (t == ExpressionCategory.VACUOUS)
      t = e;
    else if (e != ExpressionCategory.VACUOUS && e != t)
      return ExpressionCategory.SIMPLE;
    return t == ExpressionCategory.UPDATING || t == ExpressionCategory.VACUOUS ? t : ExpressionCategory.SIMPLE;
  }

  @Override
  public void accept(ExpressionVisitor visitor) {
    visitor.visitIfThenElseExpression(this);
  }

  @Override
  public void toString(StringBuilder buf, int indent, boolean omitSourceLocation) {
    String ind = StringTools.indent(indent);
    buf.append(ind).append("if (\n");
    m_cond.toString(buf, indent + 1, omitSourceLocation);
    buf.append('\n').append(ind).append(") then (\n");
    m_then.toString(buf, indent + 1, omitSourceLocation);
    buf.append('\n').append(ind).append(") else (\n");
    m_else.toString(buf, indent + 1, omitSourceLocation);
    buf.append('\n').append(ind).append(')');
  }

  @Override
  public void draw(Grapher g) {
    // Draws a node for this expression, then a labelled edge to each child before recursively
    // drawing that child, in condition, then, else order.
    String name = getExprName();
    g.node(name);
    g.edge(name, m_cond.getExprName(), "if", "");
    m_cond.draw(g);
    g.edge(name, m_then.getExprName(), "then", "");
    m_then.draw(g);
    g.edge(name, m_else.getExprName(), "else", "");
    m_else.draw(g);
  }
}
